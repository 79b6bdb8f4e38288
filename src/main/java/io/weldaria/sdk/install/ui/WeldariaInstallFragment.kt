/*
 * Runs a plugin download-and-install flow. On view creation it checks that an environment is
 * available, fetches install details from UrlManager, and shows an install or update prompt whose
 * button hands the download URL to WeldariaInstallManager. The manager reports progress and
 * failures back through installationListener, which maps each event to an InstallState. handleUi
 * draws each state, with clearState resetting the shared widgets first. Completion is reported to
 * the host activity's listener, and failure offers a retry that restarts the whole flow from the
 * URL fetch.
 */
package io.weldaria.sdk.install.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.motixa.merchant.R
import io.weldaria.sdk.UrlManager
import io.weldaria.sdk.databinding.FragmentInstallBinding
import io.weldaria.sdk.install.WeldariaInstallManager
import io.weldaria.sdk.install.utils.InstallState
import io.weldaria.sdk.install.utils.listeners.InstallationListener
import io.weldaria.sdk.install.utils.listeners.WeldariaInstallListener
import io.weldaria.sdk.utils.enums.InstallationFailure
import io.weldaria.sdk_internal.data.ResponseInstallUrlDto
import io.weldaria.sdk_internal.remote.ApiResponse
import io.weldaria.sdk_internal.utils.NiceErrors
import io.weldaria.sdk_internal.utils.setOnSingleClickListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class WeldariaInstallFragment : Fragment(R.layout.fragment_install) {

    //region Declarations
    private var _binding: FragmentInstallBinding? = null
    /**
     * Throws IllegalStateException if read while _binding is null, so every UI access must happen
     * after onCreateView has inflated the layout.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Assigned in onViewCreated. Reading it earlier, for example from a cancel click, would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var installManager: WeldariaInstallManager

    // Activity listener
    var activityListener: WeldariaInstallListener? = null
    //endregion

    //region overrides

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement WeldariaInstallListener. Any other host makes attach
        // throw, so the fragment cannot run without it.
        activityListener = context as? WeldariaInstallListener
            ?: throw Throwable("$context must implement ${WeldariaInstallListener::class.java.name}")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInstallBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Once cleared, the Completed state's safe call on activityListener does nothing, so a
        // late completion callback does not reach a detached host.
        activityListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // A fresh manager is created each time the view is created. Only the manager stored here
        // can be cancelled by the Downloading state's cancel button.
        installManager = WeldariaInstallManager()
        // Shows the loading spinner while the environment check and the URL request run.
        handleUi(InstallState.Ideal)

        // 1. Valid to continue?
        if (installUrlManagerVM.restoredEnv() == null && !UrlManager.isReady()) {
            handleUi(InstallState.Failed(NiceErrors.UNEXPECTED_ERROR.messageError), false)
            return
        }
        startInstallProcess()

    }
    //endregion

    //region Fields

    private val installationListener = object : InstallationListener {
        override fun onDownloadStart() {
            // Always starts the progress display at 0 before any percentage updates arrive.
            handleUi(InstallState.Downloading(0))
        }

        override fun onDownloadProgressChange(downloadPercentage: Int) {
            handleUi(InstallState.Downloading(downloadPercentage))
        }

        override fun onDownloadFailed() {
            handleUi(InstallState.Failed(NiceErrors.SDK_DOWNLOAD_FAILED.messageError))
        }

        override fun onInstallationStart() {
            handleUi(InstallState.Installing)
        }

        override fun onInstallationCompleted() {
            handleUi(InstallState.Completed)
        }

        override fun onInstallationFailed(installationError: InstallationFailure) {
            // Each InstallationFailure case is turned into a Failed state carrying a NiceErrors
            // message. Every one of them therefore shows the error card and a retry button.
            when (installationError) {
                is InstallationFailure.InstallFailed -> {
                    handleUi(InstallState.Failed(NiceErrors.SDK_INSTALL_FAILED.messageError))
                }

                is InstallationFailure.NetworkError -> {
                    handleUi(InstallState.Failed(NiceErrors.NETWORK_ERROR.messageError))
                }

                is InstallationFailure.AlreadyInstalled -> {
                    handleUi(InstallState.Failed(NiceErrors.SDK_ALREADY_INSTALLED.messageError))
                }

                is InstallationFailure.DownloadedFileNotFound -> {
                    handleUi(InstallState.Failed(NiceErrors.SDK_DOWNLOAD_FILE_NOT_FOUND.messageError))
                }

                is InstallationFailure.UnsupportedSdkVersion -> {
                    handleUi(InstallState.Failed(NiceErrors.SDK_UNSUPPORTED_ANDROID_SDK_VERSION.messageError))
                }
            }
        }
    }
    //endregion

    //region ViewModels
    // region view model
    private val installUrlManagerVM: InstallUrlManagerVM by activityViewModels()
    // endregion view model
    //endregion

    //region Functions

    @SuppressLint("SetTextI18n")
    private fun handleUi(state: InstallState, withAction: Boolean = true): Job {
        // Each call launches its own coroutine, so several states can be queued from listener
        // callbacks. The returned Job is ignored by every caller in this class. Because
        // lifecycleScope is cancelled when the lifecycle is destroyed, updates still pending at
        // that point are dropped.
        return lifecycleScope.launch {

            // Suspends the drawing until the fragment is at least STARTED, so state changes raised
            // in the background are only applied to the binding while the UI is started.
            lifecycle.whenStarted {

                when (state) {
                    is InstallState.Ideal -> {
                        // clearState hides the progress bar, so Ideal shows the card and spinner
                        // again after the reset.
                        clearState()
                        showPaymentPluginInfo(true)
                        binding.cardView.visibility = VISIBLE
                        binding.stateLayout.root.visibility = VISIBLE
                        binding.titleTv.text = getString(R.string.loading)
                        binding.stateLayout.generalProgressBar.visibility = VISIBLE
                    }

                    is InstallState.Start -> {
                        clearState()
                        showPaymentPluginInfo(true)
                        binding.titleTv.text = getString(R.string.install)
                        binding.stateLayout.versionStateTv.visibility = VISIBLE
                        binding.stateLayout.versionStateTv.text = getString(R.string.version, state.version)
                        binding.actionBtn.visibility = if (withAction) VISIBLE else GONE
                        binding.actionBtn.text = getString(R.string.install)
                        // Switches to update wording only when the plugin is installed and its
                        // version code is below the offered one. For example, installed 5 and
                        // offered "7" shows Update, while installed 7 keeps Install. The
                        // isPackageExist check keeps the -1 that installedPluginVersion returns
                        // for a missing package out of this comparison.
                        if (isPackageExist() && (installedPluginVersion() < state.version.toLong())) {
                            binding.message.text = getString(R.string.update_message)
                            binding.titleTv.text = getString(R.string.update)
                            binding.actionBtn.text = getString(R.string.update)
                        }

                        binding.actionBtn.setOnSingleClickListener {
                            // Runs the lambda built in onResponseReceived, which is what actually
                            // starts the download.
                            state.startInstallationAction()
                        }
                    }

                    is InstallState.Downloading -> {
                        clearState()
                        binding.titleTv.text = getString(R.string.downloading)
                        showPaymentPluginInfo(true)
                        binding.stateLayout.downloadGroup.visibility = VISIBLE
                        binding.stateLayout.downloadProgressBar.progress = state.progress
                        // Progress 42 is rendered as "% 42", with the sign placed before the
                        // number.
                        binding.stateLayout.downloadPercentageTextView.text =
                            "% ${state.progress}"
                        binding.cancelButtonBtn.visibility = VISIBLE
                        binding.actionBtn.visibility = INVISIBLE
                        binding.cancelButtonBtn.text = getString(R.string.cancel)

                        binding.cancelButtonBtn.setOnClickListener {
                            // Cancels the download and then closes the whole host activity, not
                            // just this fragment.
                            installManager.cancelDownload()
                            requireActivity().finish()
                        }
                    }

                    is InstallState.Installing -> {
                        clearState()
                        showPaymentPluginInfo(true)
                        binding.errorDialogLayout.visibility = GONE
                        binding.titleTv.text = getString(R.string.installing)
                        binding.stateLayout.generalProgressBar.visibility = VISIBLE
                    }

                    is InstallState.Completed -> {
                        // The host is told about success before the completed screen is drawn.
                        activityListener?.updateValue(true)
                        clearState()
                        binding.titleTv.text = getString(R.string.completed)
                        binding.errorDialogLayout.visibility = GONE
                        binding.actionBtn.visibility = if (withAction) VISIBLE else GONE
                        binding.actionBtn.text = getString(R.string.done)

                        binding.actionBtn.setOnClickListener {
                            requireActivity().finish()
                        }
                    }

                    is InstallState.Failed -> {
                        clearState()
                        binding.titleTv.text = getString(R.string.failed)
                        binding.actionBtn.visibility = if (withAction) VISIBLE else GONE
                        binding.actionBtn.text = getString(R.string.retry)

                        binding.actionBtn.setOnClickListener {
                            // Retry repeats the URL request rather than reusing the earlier
                            // response.
                            restartInstallProcess()
                        }

                        val errorDialog = binding.errorDialog
                        // Only the English text of each error field is shown.
                        errorDialog.errorText.text = state.serverErrorMessage.error.english
                        errorDialog.sourceText.text = state.serverErrorMessage.source.english
                        errorDialog.codeText.text = state.serverErrorMessage.code.toString()
                        errorDialog.solutionText.text = state.serverErrorMessage.solution.english
                        // Color.parseColor throws IllegalArgumentException for a color string it
                        // cannot parse, so source.color must be a format it accepts, such as
                        // "#RRGGBB".
                        errorDialog.sourceCard.setCardBackgroundColor(
                            Color.parseColor(state.serverErrorMessage.source.color)
                        )

                        // Runs last so the error layout replaces the plugin card that earlier
                        // branches may have shown.
                        showPaymentPluginInfo(false)
                    }
                }
            }
        }
    }

    /**
     * Resets the widgets shared by all states before a state draws its own view. The version label
     * stays visible once its text has been set. For example, after Start shows the version, the
     * Downloading and Failed screens still show it.
     */
    private fun clearState() {
        binding.titleTv.text = ""
        binding.actionBtn.visibility = GONE
        binding.cancelButtonBtn.visibility = INVISIBLE
        binding.stateLayout.versionStateTv.visibility =
            if (binding.stateLayout.versionStateTv.text.isBlank()) GONE else VISIBLE
        binding.stateLayout.downloadGroup.visibility = GONE
        binding.stateLayout.generalProgressBar.visibility = GONE
    }

    /**
     * The plugin card and the error layout are always toggled in opposite directions, so only one
     * of them is visible after this call.
     */
    private fun showPaymentPluginInfo(show: Boolean) {
        binding.cardView.visibility = if (show) VISIBLE else GONE
        binding.stateLayout.root.visibility = if (show) VISIBLE else GONE
        binding.errorDialogLayout.visibility = if (!show) VISIBLE else GONE
    }

    /**
     * A null response is treated the same as a failed download and gets that error message.
     */
    private fun onResponseReceived(response: ApiResponse<ResponseInstallUrlDto>?) {
        when (response) {
            is ApiResponse.Success -> {
                // The file name is written immediately, while the install prompt itself is drawn
                // once the lifecycle is started.
                binding.stateLayout.paymentPluginTv.text = response.items.file_name
                handleUi(InstallState.Start({
                        // Nothing is downloaded until the user presses the button. The captured
                        // response supplies the URL and file name, and the manager receives the
                        // application context rather than the fragment's context.
                        installManager.start(
                            requireContext().applicationContext,
                            response.items.url,
                            response.items.file_name,
                            installationListener
                        )
                    }, response.items.version.toString())
                )
            }

            is ApiResponse.Error -> {
                handleUi(InstallState.Failed(response.requestException.serverErrorMessage))
            }

            null -> {
                handleUi(InstallState.Failed(NiceErrors.SDK_DOWNLOAD_FAILED.messageError))
            }
        }
    }

    private fun pluginPackage(): PackageInfo? {
        // Returns null when WeldariaInstallActivity has no environment or the environment has no
        // plugin package name.
        val pluginPackageName = WeldariaInstallActivity.environment?.pluginPackageName
        return pluginPackageName?.let {
            try {
                // Flags of 0 request only the basic package info, which is enough to read the
                // version code.
                requireContext().packageManager.getPackageInfo(it, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                // A package the system cannot find is treated as not installed.
                null
            }
        }
    }

    internal fun installedPluginVersion(): Long {
        val packageInfo = pluginPackage()
        return if (packageInfo != null) {
            // longVersionCode exists only from API 28. Older devices fall back to the int
            // versionCode, widened to Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.longVersionCode
            } else {
                return packageInfo.versionCode.toLong()
            }
        } else {
            -1L
        }
    }

    internal fun isPackageExist(): Boolean {
        return pluginPackage() != null
    }

    internal fun restartInstallProcess() {
        lifecycleScope.launch {
            handleUi(InstallState.Ideal)
            // Keeps the loading state on screen for one second before the new request starts.
            delay(1000L)
            startInstallProcess()
        }
    }

    // Call to start the install process
    private fun startInstallProcess() {
        lifecycleScope.launch {
            // The result, including null, goes straight to onResponseReceived, which picks the
            // next state.
            val response = UrlManager.getInstallUrl()
            onResponseReceived(response)
        };
    }
    //endregion
}

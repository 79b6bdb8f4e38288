/*
 * Shows an install flow as a full-screen bottom sheet whose navigation graph starts at the
 * permission screen, and reports the final install result to a caller-supplied listener. The
 * companion's startActivity stores the listener, UI configuration and environment in static fields
 * before launching, because attachBaseContext and onCreate read them. onCreate resolves the
 * environment, styles the container and footer, wires the sheet and back press, then inflates the
 * graph. Screens report progress through updateValue, and every exit through finish passes the
 * stored result to the listener.
 */
package io.weldaria.sdk.install.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowCompat
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.motixa.merchant.R
import dev.chrisbanes.insetter.applyInsetter
import io.weldaria.sdk.databinding.ActivityInstallBinding
import io.weldaria.sdk.install.utils.listeners.InstallListener
import io.weldaria.sdk.install.utils.listeners.WeldariaInstallListener
import io.weldaria.sdk.utils.UIConfiguration
import io.weldaria.sdk.utils.enums.HorizontalUI
import io.weldaria.sdk.utils.enums.VerticalUI
import io.weldaria.sdk.utils.getWidthDp
import io.weldaria.sdk.utils.textColor
import io.weldaria.sdk_internal.data.DataEnvironments
import java.util.Locale
import kotlinx.coroutines.runBlocking
import camera.DrawableLoader

internal class WeldariaInstallActivity : AppCompatActivity(), WeldariaInstallListener {

    companion object {
        /**
         * Intent extra key; its value is the environment enum's name, turned back into the enum in
         * onCreate.
         */
        private const val EXTRA_ENV = "weldaria_env"

        /**
         * These static fields are shared by every instance and outlive activity recreation for as
         * long as the process lives.
         */
        internal var listener: InstallListener? = null
        internal var isSuccessfullyInstalled = false
        var environment: DataEnvironments? = null

        private var uiConfig: UIConfiguration? = null

        fun startActivity(
            context: Context,
            environment: DataEnvironments,
            uiConfiguration: UIConfiguration,
            installListener: InstallListener
        ) {
            this.listener = installListener
            // When the listener says installation is not required, the result starts as true, so
            // leaving early still reports success.
            this.isSuccessfullyInstalled = !installListener.isMustInstall()
            this.uiConfig = uiConfiguration
            this.environment = environment
            Intent(context, WeldariaInstallActivity::class.java).apply {
                // NEW_TASK lets a non-Activity context start this activity; NO_ANIMATION pairs
                // with the zero transition in finish.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                putExtra(EXTRA_ENV, environment.name)
                context.startActivity(this)
            }
        }
    }

    private lateinit var binding: ActivityInstallBinding

    /**
     * Supplies restoredEnv when the intent has no environment, and sets up the shared URL manager
     * for the resolved environment.
     */
    private val installUrlManagerVM by viewModels<InstallUrlManagerVM> {
        SavedStateViewModelFactory(application, this, null)
    }
    private var env: DataEnvironments? = null


    /**
     * Runs only when the screen is at least 600dp wide. With no configuration, the DEFAULT ids set
     * the gravity and no background is replaced. The horizontal block runs after the vertical one,
     * so TOP with LEFT ends with round_corners_right.
     */
    private fun createUiConfigurations() {
        // Only wide screens position the container according to the UI configuration
        if (getWidthDp() >= 600f) {
            val horizontalGravityFlag =
                HorizontalUI.horizontalLayoutGravity(uiConfig?.horizontalUi?.id
                    ?: HorizontalUI.DEFAULT.id
                )
            val verticalGravityFlag =
                VerticalUI.verticalLayoutGravity(uiConfig?.verticalUi?.id ?: VerticalUI.DEFAULT.id)

            binding.activityContainer.gravity = horizontalGravityFlag or verticalGravityFlag

            when (uiConfig?.verticalUi?.id) {
                VerticalUI.TOP.id -> {
                    binding.mainLayout?.background =
                        DrawableLoader.getDrawable(this, R.drawable.round_corners_bottom)
                }

                VerticalUI.BOTTOM.id -> {
                    binding.mainLayout?.background =
                        DrawableLoader.getDrawable(this, R.drawable.round_corners_top)
                }
            }

            when (uiConfig?.horizontalUi?.id) {
                HorizontalUI.LEFT.id, HorizontalUI.START.id -> {
                    binding.mainLayout?.background =
                        DrawableLoader.getDrawable(this, R.drawable.round_corners_right)
                }

                HorizontalUI.RIGHT.id, HorizontalUI.END.id -> {
                    binding.mainLayout?.background =
                        DrawableLoader.getDrawable(this, R.drawable.round_corners_left)
                }
            }
        }
    }

    /**
     * Throws if the container is not a CoordinatorLayout child with a BottomSheetBehavior. The
     * sheet opens expanded, and skipCollapsed means a drag down goes straight to hidden, which
     * finishes the activity.
     */
    private fun initBottomSheetBehavior() {
        val params =
            binding.activityContainer.layoutParams as? CoordinatorLayout.LayoutParams ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
        (params.behavior as? BottomSheetBehavior<*> ?: throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true

            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            finish()
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    private fun onBack() {
        finish()
    }

    /**
     * Runs before onCreate, so only a listener set earlier by startActivity can change the locale.
     * Otherwise the current default is kept, and setDefault changes the locale for the whole
     * process.
     */
    override fun attachBaseContext(newBase: Context) {
        var locale = Locale.getDefault()
        locale = listener?.getLocale() ?: locale
        Locale.setDefault(locale)
        val config = newBase.resources.configuration.apply {
            this.setLocale(locale)
            this.setLayoutDirection(locale)
        }

        super.attachBaseContext(newBase.applicationContext.createConfigurationContext(config))
    }

    /**
     * Back press and a hidden sheet both end here. runBlocking holds the calling thread until the
     * listener has received the current result.
     */
    override fun finish() {
        runBlocking {
            listener?.onInstallCompleted(isSuccessfullyInstalled)
        }
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
        super.finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // API 26 gets NOSENSOR; every other level gets LOCKED.
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) SCREEN_ORIENTATION_NOSENSOR else SCREEN_ORIENTATION_LOCKED
        super.onCreate(savedInstanceState)
        // Resolve environment from intent, fallback to restored saved state
        env = intent.getStringExtra(EXTRA_ENV)?.let { DataEnvironments.valueOf(it) }
            ?: installUrlManagerVM.restoredEnv()

        // Init the shared UrlManager for this process
        env?.let { installUrlManagerVM.ensureUrlManager(it) }


        // The binding must be set before createUiConfigurations and initBottomSheetBehavior,
        // because both read it through lateinit.
        binding = ActivityInstallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        createUiConfigurations()

        // Because decor fitting is turned off below, the footer pads its bottom by the navigation
        // bar inset so its text stays above the bar.
        binding.weldariaFooterLayout.weldariaFooterLayout.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }
        binding.weldariaFooterLayout.apply {
            poweredBy.text = getString(R.string.powered_by)
            weldaria.text = getString(R.string.weldaria_sdk)
            version.text = "2.1.98"
            installType.visibility = View.VISIBLE
            installType.text = "WeldaRia Store"
        }
        // This check reads the companion's environment, not the env resolved from the intent. Only
        // SANDBOX gets a red footer with white text.
        if( WeldariaInstallActivity.environment?.name == DataEnvironments.SANDBOX.name){
            binding.weldariaFooterLayout.weldariaFooterLayout.setBackgroundColor(getColor(R.color.error_red))
            binding.weldariaFooterLayout.poweredBy.textColor(this,R.color.white)
            binding.weldariaFooterLayout.weldaria.textColor(this,R.color.white)
            binding.weldariaFooterLayout.version.textColor(this,R.color.white)
            binding.weldariaFooterLayout.installType.textColor(this,R.color.white)
        }

        window.apply {
            WindowCompat.getInsetsController(this, decorView).apply {
                isAppearanceLightStatusBars = true
            }
            // Lets content draw behind the system bars, with light status bar icons set just
            // above.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        }

        initBottomSheetBehavior()

        // The callback is always enabled, so back never uses the default handling and always goes
        // through finish.
        onBackPressedDispatcher.addCallback( this@WeldariaInstallActivity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBack()
        })

        (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) as NavHostFragment)
            .navController.apply {
                val graph = navInflater.inflate(R.navigation.install_nav_main)
                // The start destination is set on the inflated graph before setGraph, so
                // navigation opens on the permission fragment.
                graph.setStartDestination(R.id.install_permission_fragment)
                setGraph(graph, null)
            }

    }


    /**
     * Called by the install screens; the value written here is what finish later reports to the
     * listener.
     */
    override fun updateValue(isSuccessfullyInstalled: Boolean) {
        WeldariaInstallActivity.isSuccessfullyInstalled = isSuccessfullyInstalled
    }

}

/*
 * Shows a screen that asks the user to let this app install packages. The allow button opens the
 * system settings page for unknown-app sources for this package. A coroutine tied to the view
 * lifecycle checks the permission every 50 ms and navigates to the install fragment once it is
 * granted. The view binding exists only between onCreateView and onDestroyView, so it must not be
 * read outside that window.
 */
package io.weldaria.sdk.install.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.motixa.merchant.R
import io.weldaria.sdk.databinding.FragmentInstallPermissionBinding
import io.weldaria.sdk_internal.utils.navigateSafely
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class InstallPermissionFragment : Fragment(R.layout.fragment_install_permission) {

    private var _binding: FragmentInstallPermissionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null at those
     * times.
     */
    private val binding get() = _binding!!

    private fun onAllowClick(v: View) {
        // The package URI makes settings open the toggle for this app alone. The outcome is
        // detected by the polling loop, not through an activity result.
        val intent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:" + requireActivity().applicationContext.packageName)
        )
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentInstallPermissionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // Install permission has no callback here, so this loop polls it while this view is alive
        // and moves on to the install screen once it is granted, including after the user returns
        // from settings.
        viewLifecycleOwner.lifecycleScope.launch {
            // isActive turns false when the view lifecycle scope is cancelled at onDestroyView, so
            // polling ends with the view.
            while (isActive){
                val canRequestApps =
                    requireActivity().packageManager.canRequestPackageInstalls()
                if(canRequestApps){
                    // Use the NavController associated with this fragment
                    NavHostFragment.findNavController(this@InstallPermissionFragment).navigateSafely(
                        R.id.action_InstallPermissionFragment_to_WeldariaInstallFragment
                    )
                }
                delay(50)
                ensureActive()

            }
        }

        binding.allowBtn.setOnClickListener(::onAllowClick)
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the destroyed view hierarchy reachable.
        _binding = null
        super.onDestroyView()
    }

}

/*
 * Binds the install permission fragment's single button under its LinearLayout root; inflate and
 * bind both reach the private constructor.
 */
package io.weldaria.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import io.weldaria.sdk.R;

/** View binding of layout/fragment_install_permission.xml (written by hand: the build has no view-binding generator). */
public final class FragmentInstallPermissionBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final Button allowBtn;

  /**
   * If the layout has no allow_btn, allowBtn stays null; a root that is not a LinearLayout throws
   * ClassCastException.
   */
  private FragmentInstallPermissionBinding(View root) {
    rootView = (LinearLayout) root;
    allowBtn = root.findViewById(R.id.allow_btn);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for an unattached inflate with no parent, so the root's layout_ attributes are not
   * applied.
   */
  public static FragmentInstallPermissionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentInstallPermissionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_install_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentInstallPermissionBinding bind(View rootView) {
    return new FragmentInstallPermissionBinding(rootView);
  }
}

/*
 * Caches the install status panel: plugin and version texts, a general progress bar, and a
 * download group with its own progress bar and percentage text. All entry points end in the
 * private constructor, which does each lookup once from the root.
 */
package io.weldaria.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import io.weldaria.sdk.R;

/** View binding of layout/layout_install_state.xml (written by hand: the build has no view-binding generator). */
public final class LayoutInstallStateBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView paymentPluginTv;
  public final TextView versionStateTv;
  public final ProgressBar generalProgressBar;
  public final LinearLayout downloadGroup;
  public final ProgressBar downloadProgressBar;
  public final TextView downloadPercentageTextView;

  /**
   * These are plain findViewById lookups, so a missing id yields a null field instead of an
   * exception. The root cast throws ClassCastException for any other root type.
   */
  private LayoutInstallStateBinding(View root) {
    rootView = (LinearLayout) root;
    paymentPluginTv = root.findViewById(R.id.payment_plugin_tv);
    versionStateTv = root.findViewById(R.id.version_state_tv);
    generalProgressBar = root.findViewById(R.id.general_progress_bar);
    downloadGroup = root.findViewById(R.id.download_group);
    downloadProgressBar = root.findViewById(R.id.download_progress_bar);
    downloadPercentageTextView = root.findViewById(R.id.download_percentage_text_view);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the result is detached and the root's layout_ attributes
   * are not applied.
   */
  public static LayoutInstallStateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutInstallStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_install_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutInstallStateBinding bind(View rootView) {
    return new LayoutInstallStateBinding(rootView);
  }
}

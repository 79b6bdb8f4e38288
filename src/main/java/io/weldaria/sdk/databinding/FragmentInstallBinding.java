/*
 * Caches the install fragment's views, including two nested bindings for the state panel and the
 * error dialog, so callers reach them as fields. The inflate forms and bind all end in the private
 * constructor, which looks up each view once from the root.
 */
package io.weldaria.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import io.weldaria.sdk.R;

/** View binding of layout/fragment_install.xml (written by hand: the build has no view-binding generator). */
public final class FragmentInstallBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView titleTv;
  public final TextView message;
  public final CardView cardView;
  public final LayoutInstallStateBinding stateLayout;
  public final FrameLayout errorDialogLayout;
  public final LayoutInstallErrorBinding errorDialog;
  public final Button actionBtn;
  public final Button cancelButtonBtn;

  /**
   * Nested bindings are built from their included roots. If one is absent, the nested bind gets
   * null and its constructor fails at its first findViewById.
   */
  private FragmentInstallBinding(View root) {
    rootView = (LinearLayout) root;
    titleTv = root.findViewById(R.id.title_tv);
    message = root.findViewById(R.id.message);
    cardView = root.findViewById(R.id.card_view);
    stateLayout = LayoutInstallStateBinding.bind(root.findViewById(R.id.state_layout));
    errorDialogLayout = root.findViewById(R.id.error_dialog_layout);
    errorDialog = LayoutInstallErrorBinding.bind(root.findViewById(R.id.error_dialog));
    actionBtn = root.findViewById(R.id.action_btn);
    cancelButtonBtn = root.findViewById(R.id.cancel_button_btn);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentInstallBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated unattached, so the parent only supplies layout params. addView runs
   * only when attachToParent is true, placing the view last among the parent's children.
   */
  public static FragmentInstallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentInstallBinding bind(View rootView) {
    return new FragmentInstallBinding(rootView);
  }
}

/*
 * Caches the views of the install screen layout: the root CoordinatorLayout, two LinearLayouts,
 * the fragment container and a nested footer binding. Both inflate forms end in bind, which only
 * calls the private constructor, so every lookup happens there once.
 */
package io.weldaria.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import io.weldaria.sdk.R;

/** View binding of layout/activity_install.xml (written by hand: the build has no view-binding generator). */
public final class ActivityInstallBinding implements ViewBinding {
  private final CoordinatorLayout rootView;
  public final LinearLayout activityContainer;
  public final LinearLayout mainLayout;
  public final FragmentContainerView fragmentContainer;
  public final LayoutWeldariaFooterBinding weldariaFooterLayout;

  /**
   * A root of the wrong type throws ClassCastException; a plain id that is not found leaves its
   * field null.
   */
  private ActivityInstallBinding(View root) {
    rootView = (CoordinatorLayout) root;
    activityContainer = root.findViewById(R.id.activity_container);
    mainLayout = root.findViewById(R.id.main_layout);
    fragmentContainer = root.findViewById(R.id.fragment_container);
    weldariaFooterLayout = LayoutWeldariaFooterBinding.bind(root.findViewById(R.id.weldaria_footer_layout));
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityInstallBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false lets the parent supply layout params without adding the
   * view; addView then attaches it only when asked.
   */
  public static ActivityInstallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityInstallBinding bind(View rootView) {
    return new ActivityInstallBinding(rootView);
  }
}

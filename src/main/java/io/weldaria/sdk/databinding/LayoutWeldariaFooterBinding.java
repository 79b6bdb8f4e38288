/*
 * Implements ViewBinding, so getRoot returns the inflated LinearLayout. Both inflate overloads
 * create the view and hand it to bind, which runs the constructor, where four TextViews are looked
 * up with findViewById.
 */
package io.weldaria.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import io.weldaria.sdk.R;

/** View binding of layout/layout_weldaria_footer.xml (written by hand: the build has no view-binding generator). */
public final class LayoutWeldariaFooterBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final LinearLayout weldariaFooterLayout;
  public final TextView poweredBy;
  public final TextView weldaria;
  public final TextView version;
  public final TextView installType;

  /**
   * findViewById returns null for an absent id, so unlike requireViewById these fields become null
   * instead of failing here; weldariaFooterLayout is the root itself, not a child.
   */
  private LayoutWeldariaFooterBinding(View root) {
    rootView = (LinearLayout) root;
    weldariaFooterLayout = rootView;
    poweredBy = root.findViewById(R.id.powered_by);
    weldaria = root.findViewById(R.id.weldaria);
    version = root.findViewById(R.id.version);
    installType = root.findViewById(R.id.install_type);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutWeldariaFooterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutWeldariaFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards makes inflate return the
    // footer itself rather than the parent; parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_weldaria_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutWeldariaFooterBinding bind(View rootView) {
    return new LayoutWeldariaFooterBinding(rootView);
  }
}

/*
 * Caches the error panel's views: the error, source, code and solution texts plus the source card.
 * Both inflate forms finish in bind, which only calls the private constructor where the lookups
 * happen.
 */
package io.weldaria.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import io.weldaria.sdk.R;

/** View binding of layout/layout_install_error.xml (written by hand: the build has no view-binding generator). */
public final class LayoutInstallErrorBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView errorText;
  public final CardView sourceCard;
  public final TextView sourceText;
  public final TextView codeText;
  public final TextView solutionText;

  /**
   * Lookups use findViewById, so a missing id leaves that field null rather than failing here; a
   * root that is not a LinearLayout throws ClassCastException.
   */
  private LayoutInstallErrorBinding(View root) {
    rootView = (LinearLayout) root;
    errorText = root.findViewById(R.id.error_text);
    sourceCard = root.findViewById(R.id.source_card);
    sourceText = root.findViewById(R.id.source_text);
    codeText = root.findViewById(R.id.code_text);
    solutionText = root.findViewById(R.id.solution_text);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutInstallErrorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated unattached so parent only lends layout params; with attachToParent true the view is
   * then appended to parent.
   */
  public static LayoutInstallErrorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_install_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutInstallErrorBinding bind(View rootView) {
    return new LayoutInstallErrorBinding(rootView);
  }
}

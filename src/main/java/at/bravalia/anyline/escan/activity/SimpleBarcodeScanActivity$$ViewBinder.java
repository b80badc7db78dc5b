/*
 * Generated Butter Knife binder for SimpleBarcodeScanActivity. After the base toolbar binder runs,
 * it looks up the four toggle-related views by id, casts them where needed and assigns them to the
 * activity's package-visible fields. On unbind it clears them again.
 */
package at.bravalia.anyline.escan.activity;

import android.view.View;

import at.bravalia.anyline.escan.R;

// Generated code from Butter Knife. Do not modify!
public class SimpleBarcodeScanActivity$$ViewBinder<T extends at.bravalia.anyline.escan.activity.SimpleBarcodeScanActivity> extends at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the id is missing from the layout. The quoted field name is used
    // in that error message.
    view = finder.findRequiredView(source, R.id.toggle, "field 'toggleView'");
    target.toggleView = finder.castView(view, R.id.toggle, "field 'toggleView'");
    view = finder.findRequiredView(source, R.id.toggle_info_view, "field 'infoView'");
    target.infoView = view;
    view = finder.findRequiredView(source, R.id.toggle_info_text, "field 'infoTextView'");
    target.infoTextView = finder.castView(view, R.id.toggle_info_text, "field 'infoTextView'");
    view = finder.findRequiredView(source, R.id.toggle_info_image, "field 'infoImageView'");
    target.infoImageView = finder.castView(view, R.id.toggle_info_image, "field 'infoImageView'");
  }

  @Override public void unbind(T target) {
    // The base fields are cleared first, then these four references are set to null so the
    // activity no longer holds the views.
    super.unbind(target);

    target.toggleView = null;
    target.infoView = null;
    target.infoTextView = null;
    target.infoImageView = null;
  }
}

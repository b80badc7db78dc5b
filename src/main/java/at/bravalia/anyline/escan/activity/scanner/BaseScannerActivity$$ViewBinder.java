/*
 * Binds and unbinds the mode title view of a BaseScannerActivity for ButterKnife. The parent
 * binder runs first, then this binder stores the required R.id.mode_title view in mModeTitleView,
 * and unbind clears that field again.
 */
package at.bravalia.anyline.escan.activity.scanner;

import android.view.View;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder;

import butterknife.ButterKnife;

public class BaseScannerActivity$$ViewBinder<T extends BaseScannerActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the layout has no R.id.mode_title, and the description string
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.mode_title, "field 'mModeTitleView'");
    target.mModeTitleView = finder.castView(view, R.id.mode_title, "field 'mModeTitleView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mModeTitleView = null;
  }
}

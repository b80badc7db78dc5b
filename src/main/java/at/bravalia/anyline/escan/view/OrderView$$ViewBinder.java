/*
 * Looks up an order row's name, date and count children by id and assigns them, cast to their
 * field types, to the target's fields; findRequiredView reports the field when an id is missing,
 * and unbind nulls all three so the views are released.
 */
package at.bravalia.anyline.escan.view;

import android.view.View;

import at.bravalia.anyline.escan.R;

import butterknife.ButterKnife;

public class OrderView$$ViewBinder<T extends at.bravalia.anyline.escan.view.OrderView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mNameView'");
    target.mNameView = finder.castView(view, R.id.name, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDateView'");
    target.mDateView = finder.castView(view, R.id.date, "field 'mDateView'");
    view = finder.findRequiredView(source, R.id.count, "field 'mCountView'");
    target.mCountView = finder.castView(view, R.id.count, "field 'mCountView'");
  }

  @Override
  public void unbind(T target) {
    target.mNameView = null;
    target.mDateView = null;
    target.mCountView = null;
  }
}

/*
 * Wires a customer row's three view fields to the children found by id in the source, casting the
 * name and number views to their field types, and nulls all three on unbind; findRequiredView
 * reports the named field when an id is missing.
 */
package at.bravalia.anyline.escan.view;

import android.view.View;

import at.bravalia.anyline.escan.R;

import butterknife.ButterKnife;

public class CustomerView$$ViewBinder<T extends at.bravalia.anyline.escan.view.CustomerView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.finished_icon, "field 'mFinishedView'");
    target.mFinishedView = view;
    view = finder.findRequiredView(source, R.id.name, "field 'mNameView'");
    target.mNameView = finder.castView(view, R.id.name, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.number, "field 'mNumberView'");
    target.mNumberView = finder.castView(view, R.id.number, "field 'mNumberView'");
  }

  @Override
  public void unbind(T target) {
    target.mFinishedView = null;
    target.mNameView = null;
    target.mNumberView = null;
  }
}

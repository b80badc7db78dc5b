/*
 * Binds a reading row's name and date text views by id into the target's fields, with
 * findRequiredView reporting a missing id, and clears both fields on unbind.
 */
package at.bravalia.anyline.escan.view;

import android.view.View;

import at.bravalia.anyline.escan.R;

import butterknife.ButterKnife;

public class ReadingView$$ViewBinder<T extends at.bravalia.anyline.escan.view.ReadingView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mNameView'");
    target.mNameView = finder.castView(view, R.id.name, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDateView'");
    target.mDateView = finder.castView(view, R.id.date, "field 'mDateView'");
  }

  @Override
  public void unbind(T target) {
    target.mNameView = null;
    target.mDateView = null;
  }
}

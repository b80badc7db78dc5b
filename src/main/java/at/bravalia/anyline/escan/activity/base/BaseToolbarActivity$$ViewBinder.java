/*
 * Binds the required toolbar view to mToolbar for every BaseToolbarActivity subclass, failing with
 * the quoted description if it is missing, and clears it on unbind.
 */
package at.bravalia.anyline.escan.activity.base;

import android.view.View;

import at.bravalia.anyline.escan.R;

import butterknife.ButterKnife;

public class BaseToolbarActivity$$ViewBinder<T extends BaseToolbarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}

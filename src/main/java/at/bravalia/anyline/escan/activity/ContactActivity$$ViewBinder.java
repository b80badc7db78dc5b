/*
 * Ties ContactActivity's collapsing header views to the layout and wires its two buttons. The
 * contact view is both stored and given a click handler, while the reset view only gets a handler
 * and is never kept in a field. unbind nulls the three stored fields but leaves the click
 * listeners on the views.
 */
package at.bravalia.anyline.escan.activity;

import android.view.View;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the header, the app bar, the contact button and the reset button for ContactActivity, after the base
 * binder.
 */
public class ContactActivity$$ViewBinder<T extends ContactActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.splash_page, "field 'mTitleContainer'");
    target.mTitleContainer = finder.castView(view, R.id.splash_page, "field 'mTitleContainer'");
    view = finder.findRequiredView(source, R.id.contact_appbar, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.contact_appbar, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.contact_us, "field 'mContactButton' and method 'onContactUsPressed'");
    // Stored without a cast because the field is declared as a plain View.
    target.mContactButton = view;
    // Debouncing listener, so taps in quick succession reach onContactUsPressed once rather than
    // opening several choosers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContactUsPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.reset_demo_data, "method 'resetData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.resetData();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTitleContainer = null;
    target.mAppBarLayout = null;
    target.mContactButton = null;
  }
}

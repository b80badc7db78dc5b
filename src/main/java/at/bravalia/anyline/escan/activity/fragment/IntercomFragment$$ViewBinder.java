/*
 * Wires an IntercomFragment to its inflated views. It looks up the button and the message-state
 * layout by id and stores them in the target's fields, then routes button clicks to openIntercom.
 * unbind clears both fields.
 */
package at.bravalia.anyline.escan.activity.fragment;

import android.view.View;

import at.bravalia.anyline.escan.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class IntercomFragment$$ViewBinder<T extends IntercomFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.intercom_button, "field 'button' and method 'openIntercom'");
    target.button = view;
    // Clicks go through ButterKnife's debouncing listener, which suppresses rapid repeated taps
    // before openIntercom runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openIntercom();
      }
    });
    view = finder.findRequiredView(source, R.id.intercom_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.intercom_layout, "field 'layout'");
  }

  @Override public void unbind(T target) {
    target.button = null;
    target.layout = null;
  }
}

/*
 * Connects ChooseProviderActivity's header text, both provider icons and both provider entries to
 * the inflated layout. bind runs the base toolbar binder first, then looks up each view by id and
 * stores three of them in the activity's fields. unbind clears those same three fields after the
 * base binder clears its own.
 */
package at.bravalia.anyline.escan.activity;

import android.view.View;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ChooseProviderActivity$$ViewBinder<T extends ChooseProviderActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each lookup is required; the quoted text names the field or method the id serves, so a
    // missing view is reported against it.
    view = finder.findRequiredView(source, R.id.logo_title, "field 'mLogoTextView'");
    target.mLogoTextView = finder.castView(view, R.id.logo_title, "field 'mLogoTextView'");
    view = finder.findRequiredView(source, R.id.analog_provider_icon, "field 'mAnalogProviderImageView'");
    target.mAnalogProviderImageView = finder.castView(view, R.id.analog_provider_icon, "field 'mAnalogProviderImageView'");
    view = finder.findRequiredView(source, R.id.digital_provider_icon, "field 'mDigitalProviderImageView'");
    target.mDigitalProviderImageView = finder.castView(view, R.id.digital_provider_icon, "field 'mDigitalProviderImageView'");
    // The analog and digital entries share one debounced handler, and onMenuEntryClicked tells
    // them apart by the clicked view's id.
    view = finder.findRequiredView(source, R.id.analog, "method 'onMenuEntryClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMenuEntryClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.digital, "method 'onMenuEntryClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMenuEntryClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mLogoTextView = null;
    target.mAnalogProviderImageView = null;
    target.mDigitalProviderImageView = null;
  }
}

/*
 * Binds ReadingViewActivity's seven views after the base toolbar binding. Each one is looked up as
 * required and cast to its field's type: six TextViews and one ImageView. No click listeners are
 * set. unbind calls the base unbind and then clears all seven fields.
 */
package at.bravalia.anyline.escan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder;

import butterknife.ButterKnife;

public class ReadingViewActivity$$ViewBinder<T extends ReadingViewActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // If any of these ids is missing from the inflated layout, findRequiredView fails, and the
    // quoted text names the field in the error.
    view = finder.findRequiredView(source, R.id.name, "field 'mNameView'");
    target.mNameView = finder.castView(view, R.id.name, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.meter_id, "field 'mMeterIdView'");
    target.mMeterIdView = finder.castView(view, R.id.meter_id, "field 'mMeterIdView'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddressView'");
    target.mAddressView = finder.castView(view, R.id.address, "field 'mAddressView'");
    view = finder.findRequiredView(source, R.id.last_value, "field 'mLastValueView'");
    target.mLastValueView = finder.castView(view, R.id.last_value, "field 'mLastValueView'");
    view = finder.findRequiredView(source, R.id.last_reading_date, "field 'mLastDateView'");
    target.mLastDateView = finder.castView(view, R.id.last_reading_date, "field 'mLastDateView'");
    view = finder.findRequiredView(source, R.id.reading_name, "field 'mReadingNameView'");
    target.mReadingNameView = finder.castView(view, R.id.reading_name, "field 'mReadingNameView'");
    // The image view is only bound here; ReadingViewActivity sets its bitmap later, when the image
    // loader's callback fires.
    view = finder.findRequiredView(source, R.id.meter_image, "field 'mMeterImageView'");
    target.mMeterImageView = finder.castView(view, R.id.meter_image, "field 'mMeterImageView'");
  }

  /**
   * Clears every field that bind set, so no view references stay in the activity after it unbinds.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mNameView = null;
    target.mMeterIdView = null;
    target.mAddressView = null;
    target.mLastValueView = null;
    target.mLastDateView = null;
    target.mReadingNameView = null;
    target.mMeterImageView = null;
  }
}

/*
 * Binds the scanner screen's views into a MultiScannerActivity for ButterKnife and releases them
 * again. bind lets the toolbar parent binder run first. It then looks up eight required ids in
 * source and casts each view, except the bottom container, to its field's type. unbind calls the
 * parent's unbind and then nulls the same eight fields.
 */
package at.bravalia.anyline.escan.activity.scanner;

import android.view.View;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder;

import butterknife.ButterKnife;

public class MultiScannerActivity$$ViewBinder<T extends MultiScannerActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.bottom_container, "field 'mBottomContainer'");
    // The bottom container is kept as a plain View, so it needs no cast.
    target.mBottomContainer = view;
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
    view = finder.findRequiredView(source, R.id.mode_checkbox, "field 'mModeCheckBox'");
    target.mModeCheckBox = finder.castView(view, R.id.mode_checkbox, "field 'mModeCheckBox'");
    view = finder.findRequiredView(source, R.id.energy_scan_view, "field 'mEnergyScanView'");
    // castView fails if the view under this id is not of the field's type, here an EnergyScanView.
    target.mEnergyScanView = finder.castView(view, R.id.energy_scan_view, "field 'mEnergyScanView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // After unbind, the activity holds no view references, and any later use of these fields meets
    // null.
    target.mBottomContainer = null;
    target.mNameView = null;
    target.mMeterIdView = null;
    target.mAddressView = null;
    target.mLastValueView = null;
    target.mLastDateView = null;
    target.mModeCheckBox = null;
    target.mEnergyScanView = null;
  }
}

/*
 * Binds CustomerActivity's seven detail views to the layout and routes the notes edit button to
 * onNotesEditClicked. bind runs the base toolbar binder first, then does one required lookup per
 * id and casts each view to its field's declared type. The edit button only gets a listener and is
 * never stored. unbind nulls the seven fields after the base binder, so they must not be read
 * after unbinding.
 */
package at.bravalia.anyline.escan.activity;

import android.view.View;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CustomerActivity$$ViewBinder<T extends CustomerActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mNameView'");
    // castView converts the found view to the field's type, so a layout whose view has a different
    // type fails here rather than later in loadData.
    target.mNameView = finder.castView(view, R.id.name, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.meter_id, "field 'mMeterIdView'");
    target.mMeterIdView = finder.castView(view, R.id.meter_id, "field 'mMeterIdView'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddressView'");
    target.mAddressView = finder.castView(view, R.id.address, "field 'mAddressView'");
    view = finder.findRequiredView(source, R.id.last_value, "field 'mLastValueView'");
    target.mLastValueView = finder.castView(view, R.id.last_value, "field 'mLastValueView'");
    view = finder.findRequiredView(source, R.id.last_reading_date, "field 'mLastDateView'");
    target.mLastDateView = finder.castView(view, R.id.last_reading_date, "field 'mLastDateView'");
    view = finder.findRequiredView(source, R.id.notes, "field 'mNotesView'");
    target.mNotesView = finder.castView(view, R.id.notes, "field 'mNotesView'");
    view = finder.findRequiredView(source, R.id.meter_image, "field 'mMeterImageView'");
    target.mMeterImageView = finder.castView(view, R.id.meter_image, "field 'mMeterImageView'");
    view = finder.findRequiredView(source, R.id.notes_edit_button, "method 'onNotesEditClicked'");
    // Debouncing listener, so quick repeated taps open NotesActivity once rather than several
    // times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNotesEditClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mNameView = null;
    target.mMeterIdView = null;
    target.mAddressView = null;
    target.mLastValueView = null;
    target.mLastDateView = null;
    target.mNotesView = null;
    target.mMeterImageView = null;
  }
}

/*
 * Connects a MeterValueEditDialog to its inflated layout: bind looks up the unit text, meter image
 * and value view by id, casts them and stores them in the dialog's fields. It then gives the
 * cancel and accept buttons debounced listeners that call onCancelPressed and onAcceptPressed. The
 * dialog runs this through ButterKnife.bind(this) after setContentView, so the ids must already
 * exist in the layout. unbind clears only the three view fields; the button listeners stay
 * attached to their views.
 */
package at.bravalia.anyline.escan.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.bravalia.anyline.escan.MeterValueView;
import at.bravalia.anyline.escan.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MeterValueEditDialog$$ViewBinder<T extends MeterValueEditDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error that names the quoted field if the id is missing
        // from the layout, so binding stops at the first absent view.
        view = finder.findRequiredView(source, R.id.meter_unit, "field 'mMeterUnitTextView'");
        target.mMeterUnitTextView = finder.castView(view, R.id.meter_unit, "field 'mMeterUnitTextView'");
        view = finder.findRequiredView(source, R.id.image_meter, "field 'mMeterImageView'");
        target.mMeterImageView = finder.castView(view, R.id.image_meter, "field 'mMeterImageView'");
        view = finder.findRequiredView(source, R.id.meter_value_view, "field 'mMeterValueView'");
        target.mMeterValueView = finder.castView(view, R.id.meter_value_view, "field 'mMeterValueView'");
        view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelPressed'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.onCancelPressed();
            }
          });
        view = finder.findRequiredView(source, R.id.accept_button, "method 'onAcceptPressed'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.onAcceptPressed();
            }
          });
    }

    @Override
    public void unbind(T target) {
        target.mMeterUnitTextView = null;
        target.mMeterImageView = null;
        target.mMeterValueView = null;
    }
}

/*
 * Copies each view that ScanActivity needs out of the inflated layout into the activity's
 * package-visible fields, after the base binder has filled its own, and clears the same fields
 * again on unbind. Each lookup passes a field description that names the field in the failure
 * message if the id is not in the layout, and castView converts the found view to the field's
 * declared type.
 */
package at.bravalia.anyline.escan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder;

import butterknife.ButterKnife;

/**
 * The type bound lets the generated binder serve ScanActivity and its subclasses, while the
 * superclass binder handles the fields declared in BaseToolbarActivity.
 */
public class ScanActivity$$ViewBinder<T extends ScanActivity> extends BaseToolbarActivity$$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // super.bind runs first, so the base activity's fields are filled from the same finder and
        // source before the scan views are looked up.
        super.bind(finder, target, source);

        // One local is reused for every lookup and is only meaningful until the next
        // findRequiredView overwrites it.
        View view;
        view = finder.findRequiredView(source, R.id.inactive_energy_scan_view, "field 'inactiveScanView'");
        target.inactiveScanView = finder.castView(view, R.id.inactive_energy_scan_view, "field 'inactiveScanView'" );

        view = finder.findRequiredView(source, R.id.tariff_help_view, "field 'tariffHelpView'");
        target.tariffHelpView = finder.castView(view, R.id.tariff_help_view, "field 'tariffHelpView'" );

        view = finder.findRequiredView(source, R.id.tariff_radio_group, "field 'toggleGroup'");
        target.toggleGroup = finder.castView(view, R.id.tariff_radio_group, "field 'toggleGroup'" );

        view = finder.findRequiredView(source, R.id.digits_radio_group, "field 'digitGroup'");
        target.digitGroup = finder.castView(view, R.id.digits_radio_group, "field 'digitGroup'" );

        view = finder.findRequiredView(source, R.id.toggle, "field 'toggleView'");
        target.toggleView = finder.castView(view, R.id.toggle, "field 'toggleView'" );

        // infoView is declared as a plain View, so the found view is assigned without a cast; the
        // same holds for barcodeFoundIndicatorView below.
        view = finder.findRequiredView(source, R.id.toggle_info_view, "field 'infoView'");
        target.infoView = view;

        view = finder.findRequiredView(source, R.id.toggle_info_text, "field 'infoTextView'");
        target.infoTextView = finder.castView(view, R.id.toggle_info_text, "field 'infoTextView'" );

        view = finder.findRequiredView(source, R.id.toggle_info_image, "field 'infoImageView'");
        target.infoImageView = finder.castView(view, R.id.toggle_info_image, "field 'infoImageView'" );

        view = finder.findRequiredView(source, R.id.barcode_indicator, "field 'barcodeFoundIndicatorView'");
        target.barcodeFoundIndicatorView = view;

    }

    @Override
    public void unbind(T target) {
        // Clearing these references drops the activity's hold on the layout's views; the fields
        // stay null until bind runs again.
        super.unbind(target);
        target.inactiveScanView = null;
        target.tariffHelpView = null;
        target.toggleGroup = null;
        target.digitGroup = null;
        target.toggleView = null;
        target.infoView = null;
        target.infoTextView = null;
        target.infoImageView = null;
        target.barcodeFoundIndicatorView = null;
    }
}

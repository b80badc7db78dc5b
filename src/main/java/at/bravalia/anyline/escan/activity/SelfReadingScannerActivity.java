/*
 * Runs a two-stage self-reading scan on one screen. First it scans a barcode and finds a demo
 * reading whose meter id appears in the scanned text. It then switches the scan view to a meter
 * mode that fits that meter's type and shows the customer details. The next result is written into
 * that reading and handed to ResultActivity through the application object. mCurrentReading is the
 * shared state that decides which stage a result belongs to. The skip action sends a made-up
 * EnergyResult into the same onResult path, so both stages can be passed without a real scan.
 */
package at.bravalia.anyline.escan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import at.bravalia.anyline.escan.MyApplication;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.fragment.ScanOverlayFragment;
import at.bravalia.anyline.escan.activity.scanner.MultiScannerActivity;
import at.bravalia.anyline.escan.model.Meter;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.util.DemoDataProvider;
import at.bravalia.anyline.escan.util.FallbackReading;
import at.bravalia.anyline.models.AnylineImage;
import at.bravalia.anyline.modules.energy.EnergyResult;
import at.bravalia.anyline.modules.energy.EnergyScanView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelfReadingScannerActivity extends MultiScannerActivity implements ScanOverlayFragment.SkipListener {
    /**
     * Candidate readings, loaded once in onCreate. If the list is null or empty, no barcode can
     * match and the activity stays in the barcode stage.
     */
    private List<Reading> mReadingList;
    /**
     * Null during the barcode stage. It is set on the first barcode match, and from then on every
     * result is treated as a meter value. No shown code sets it back to null.
     */
    private Reading mCurrentReading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReadingList = DemoDataProvider.getDemoReadingList(this, false);
        // The activity starts in barcode mode with the mode controls hidden, so only
        // processReading changes the scan mode.
        setMode(EnergyScanView.ScanMode.BARCODE);
        setModeTitle(R.string.multi_scanner_mode_qr);
        setShowModeControls(false);
        // mOverlay comes from the base class. Registering here routes the overlay's skip action to
        // onSkip.
        mOverlay.setSkipListener(this);
    }

    @Override
    public void onResult(EnergyResult energyResult) {
        super.onResult(energyResult);

        String result = energyResult.getResult();
        // A selected reading means this result is the meter value. Otherwise a non-empty result is
        // tried as a barcode.
        if (mCurrentReading != null) {
            handleMeterScan(result, energyResult.getCutoutImage(), energyResult.getFullImage());
        } else if (mReadingList != null && !TextUtils.isEmpty(result)) {
            // search if the scanned result contains a known meter id
            for (Reading reading : mReadingList) {
                // The match is by substring and the first hit in list order wins. For example, the
                // scanned text "X12345Y" selects the reading whose meter id is "12345".
                if (result.contains(reading.getMeter().getId())) {
                    mCurrentReading = reading;
                    break;
                }
            }

            if (mCurrentReading == null) {
                // The dialog is not cancelable, so only the OK button closes it.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.not_found)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, null)
                        .show();

                // After 3000 ms, scanning is restarted in barcode mode, but only if the scan view
                // is not running at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mEnergyScanView.isRunning()) {
                            mEnergyScanView.startScanning();
                        }
                    }
                }, 3000);
            }
            // When nothing matched, processReading does nothing because mCurrentReading is still
            // null.
            processReading();
        }
    }

    /**
     * Needs mCurrentReading and its last reading to be non-null. It overwrites the last reading in
     * place with the scanned text, the current date and both images. It then publishes the reading
     * on the application object, which is how ResultActivity receives it. The request code is
     * matched again in onActivityResult.
     */
    private void handleMeterScan(String result, AnylineImage cutoutImage, AnylineImage fullImage) {
        mCurrentReading.getLastReading().setValueFromString(result);
        mCurrentReading.getLastReading().setDate(new Date());
        mCurrentReading.setScanImage(cutoutImage);
        mCurrentReading.setFullImage(fullImage);

        ((MyApplication) getApplication()).setCurrentReading(mCurrentReading);

        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra(ResultActivity.KEY_MODE_SEND, true);
        startActivityForResult(intent, ResultActivity.ACTION_SEND_RESULT);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
    }

    private void processReading() {
        if (mCurrentReading != null) {
            Meter.Type type = mCurrentReading.getMeter().getMeterType();

            // The starting offset is the cutout Y offset plus the gas padding, cast to int, which
            // truncates. For example, 40 + 12.7 gives 52. Digital and heat meters replace it with
            // the digital padding.
            int currentOffset = (int) (mEnergyScanView.getConfig().getCutoutOffsetY()
                    + getResources().getDimension(R.dimen.meter_label_gas_padding));
            switch (type) {
                case ELECTRIC_DIGITAL:
                    setMode(EnergyScanView.ScanMode.DIGITAL_METER);
                    currentOffset = (int) (mEnergyScanView.getConfig().getCutoutOffsetY()
                            + getResources().getDimension(R.dimen.meter_label_digital_padding));
                    break;
                case HEAT_4:
                    setMode(EnergyScanView.ScanMode.HEAT_METER_4);
                    currentOffset = (int) (mEnergyScanView.getConfig().getCutoutOffsetY()
                            + getResources().getDimension(R.dimen.meter_label_digital_padding));
                    break;
                case HEAT_5:
                    setMode(EnergyScanView.ScanMode.HEAT_METER_5);
                    currentOffset = (int) (mEnergyScanView.getConfig().getCutoutOffsetY()
                            + getResources().getDimension(R.dimen.meter_label_digital_padding));
                    break;
                case HEAT_6:
                    setMode(EnergyScanView.ScanMode.HEAT_METER_6);
                    currentOffset = (int) (mEnergyScanView.getConfig().getCutoutOffsetY()
                            + getResources().getDimension(R.dimen.meter_label_digital_padding));
                    break;
                // Any other meter type uses analog meter mode and keeps the gas-padding offset.
                default:
                    setMode(EnergyScanView.ScanMode.ANALOG_METER);
                    break;
            }

            setModeTitle(R.string.multi_scanner_mode_meter);
            // Starts scanning again, now in the meter mode chosen above.
            setScanning(true);

            mBottomContainer.setVisibility(View.VISIBLE);
            mNameView.setText(mCurrentReading.getCustomer().getName());
            mMeterIdView.setText("#" + mCurrentReading.getMeter().getId());
            mAddressView.setText(mCurrentReading.getCustomer().getReadableAddress());
            // "%.0f" rounds the last value to a whole number, so 1234.6 is shown as "1235".
            mLastValueView.setText(String.format(getString(R.string.multi_scanner_mode_last_value), String.format("%.0f", mCurrentReading.getLastReading().getValue())));
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
            // If the last reading has no date, the date view keeps its previous text.
            if (mCurrentReading.getLastReading().getDate() != null) {
                mLastDateView.setText(String.format(getString(R.string.multi_scanner_mode_last_date), formatter.format(mCurrentReading.getLastReading().getDate())));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful send closes this activity. A cancelled ResultActivity returns the user
        // to the meter stage with the same reading.
        if (requestCode == ResultActivity.ACTION_SEND_RESULT && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onSkip() {
        // In the barcode stage, skip sends the fallback customer id in barcode mode, so it goes
        // through the normal id matching. In the meter stage, skip supplies fallback images and a
        // value for the current scan mode, which then reach handleMeterScan.
        if (mCurrentReading == null) {
            onResult(new EnergyResult(null, 0, null, null, EnergyScanView.ScanMode.BARCODE, FallbackReading.getFallbackCustomerID()));
        } else {
            onResult(new EnergyResult(null, 0,
                    FallbackReading.getFallbackCutoutImage(this, mEnergyScanView.getScanMode()),
                    FallbackReading.getFallbackFullImage(this, mEnergyScanView.getScanMode()),
                    mEnergyScanView.getScanMode(),
                    FallbackReading.getFallbackResult(mEnergyScanView.getScanMode())));
        }
    }
}

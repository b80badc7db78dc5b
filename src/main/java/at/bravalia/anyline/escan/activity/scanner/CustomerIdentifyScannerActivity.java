package at.bravalia.anyline.escan.activity.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;

import at.bravalia.anyline.escan.MyApplication;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.ResultActivity;
import at.bravalia.anyline.escan.activity.fragment.ScanOverlayFragment;
import at.bravalia.anyline.escan.model.Meter;
import at.bravalia.anyline.escan.model.Order;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.util.DemoDataProvider;
import at.bravalia.anyline.escan.util.FallbackReading;
import at.bravalia.anyline.models.AnylineImage;
import at.bravalia.anyline.modules.energy.EnergyResult;
import at.bravalia.anyline.modules.energy.EnergyScanView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An activity allowing employees to scan a customer barcode to identify the customer, and then afterwards scan the meter the customer
 * is connected to
 */
public class CustomerIdentifyScannerActivity extends MultiScannerActivity implements ScanOverlayFragment.SkipListener {


    /**
     * Intent extra holding the order id. A missing or negative value closes the activity.
     */
    public static final String KEY_ORDER_ID = "key_order_id";

    private long mOrderId;

    /**
     * The order containing all the readings
     */
    private Order mOrder;

    /**
     * The current reading that has been identified and should be scanned now
     */
    private Reading mCurrentReading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            mOrderId = getIntent().getLongExtra(KEY_ORDER_ID, -1);
        }
        // -1 is the default when the extra is absent, so any negative id counts as invalid.
        if (mOrderId < 0) {
            // invalid intent -> cancel
            finish();
        } else {
            loadData();

            // Starts in barcode mode, since a customer has to be identified before their meter can
            // be scanned.
            setMode(EnergyScanView.ScanMode.BARCODE);
            setModeTitle(R.string.multi_scanner_mode_barcode);
            setShowModeControls(false); // don't allow mode changing

            // set skip listener for overlay for this activity
            mOverlay.setSkipListener(this);

        }
    }

    /**
     * Loads or refreshes needed data for this screen
     */
    private void loadData() {
        // Loads only once. An order that is already loaded is kept, including after returning from
        // the result screen.
        if (mOrder == null) {
            mOrder = DemoDataProvider.getOrderById(this, mOrderId);
            // An unknown order id closes the screen.
            if (mOrder == null) {
                finish();
            }
        }
    }

    @Override
    public void onResult(EnergyResult result) {
        super.onResult(result);

        final String code = result.getResult();
        // Once a reading is identified, meter results are stored on it. Results from any other
        // mode fall through to barcode matching.
        if (mCurrentReading != null) {
            // currently scanning something
            switch (result.getScanMode()) {
                case ANALOG_METER:
                case HEAT_METER_4:
                case HEAT_METER_5:
                case HEAT_METER_6:
                case DIGITAL_METER:
                    // meter identified and result recognized -> handle the scan
                    handleMeterScan(code, result.getCutoutImage(), result.getFullImage());
                    return;
                default:
                    // otherwise treat the result as a barcode
                    break;
            }
        }

        // check whether this is a valid barcode
        for (Reading reading : mOrder.getReadings()) {
            // Matches by substring, and the first reading wins. For example, the code "X123Y"
            // matches meter id "123".
            if (code.contains(reading.getMeter().getId())) {
                // match
                mCurrentReading = reading;
                break;
            }
        }

        // If no reading matched, a message is shown and scanning restarts after 3000 ms.
        if (mCurrentReading == null) {
            // no reading found
            new AlertDialog.Builder(this)
                    .setMessage(R.string.not_found)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            // restart scanning after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips starting the scan view if it is already running.
                    if (!mEnergyScanView.isRunning()) {
                        mEnergyScanView.startScanning();
                    }
                }
            }, 3000);
        }

        // processReading does nothing while no reading is identified.
        processReading();
    }


    /**
     * Stores the value, date and images on the current reading and marks it unsynced. It then
     * publishes the reading and order on the application and opens ResultActivity in save mode.
     */
    private void handleMeterScan(final String code, final AnylineImage cutoutImage, final AnylineImage fullImage) {
        // scan result matches -> save result on reading and move on to result activity

        // set new result
        mCurrentReading.getLastReading().setValueFromString(code);
        // set new result date
        mCurrentReading.getLastReading().setDate(new Date());
        // set new scan image
        mCurrentReading.setScanImage(cutoutImage);
        // set new full image
        mCurrentReading.setFullImage(fullImage);
        // mark as not synced
        mCurrentReading.setSynced(false);
        // set current reading on application
        ((MyApplication) getApplication()).setCurrentReading(mCurrentReading);
        // set current order on application
        ((MyApplication) getApplication()).setCurrentOrder(mOrder);

        // The customer box stays hidden while the result screen is open. onActivityResult shows it
        // again on cancel.
        mBottomContainer.setVisibility(View.GONE);
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra(ResultActivity.KEY_MODE_SAVE, true);
        startActivityForResult(intent, ResultActivity.ACTION_SAVE_RESULT);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
    }

    /**
     * Picks the scan mode from the identified meter's type and fills the customer box. Types
     * without a case scan as analog.
     */
    private void processReading() {
        if (mCurrentReading != null) {
            // show label according to meter type
            final Meter.Type type = mCurrentReading.getMeter().getMeterType();

            final int gasPaddingOffset = (int) (mEnergyScanView.getConfig().getCutoutOffsetY() + getResources().getDimension(R
                    .dimen.meter_label_gas_padding));

            switch (type) {
                case HEAT_6: {
                    setMode(EnergyScanView.ScanMode.HEAT_METER_6);
                    final int digitalPaddingOffset = (int) (mEnergyScanView.getConfig().getCutoutOffsetY() + getResources()
                            .getDimension(R.dimen.meter_label_digital_padding));
                    break;
                }
                case HEAT_5: {
                    setMode(EnergyScanView.ScanMode.HEAT_METER_5);
                    final int digitalPaddingOffset = (int) (mEnergyScanView.getConfig().getCutoutOffsetY() + getResources()
                            .getDimension(R.dimen.meter_label_digital_padding));
                    break;
                }
                case HEAT_4: {
                    setMode(EnergyScanView.ScanMode.HEAT_METER_4);
                    final int digitalPaddingOffset = (int) (mEnergyScanView.getConfig().getCutoutOffsetY() + getResources()
                            .getDimension(R.dimen.meter_label_digital_padding));
                    break;
                }
                case ELECTRIC_DIGITAL: {
                    setMode(EnergyScanView.ScanMode.DIGITAL_METER);
                    final int digitalPaddingOffset = (int) (mEnergyScanView.getConfig().getCutoutOffsetY() + getResources()
                            .getDimension(R.dimen.meter_label_digital_padding));
                    break;
                }
                default:
                    setMode(EnergyScanView.ScanMode.ANALOG_METER);
                    break;
            }
            setModeTitle(R.string.multi_scanner_mode_meter);
            setScanning(true);
            mBottomContainer.setVisibility(View.VISIBLE);

            mNameView.setText(mCurrentReading.getCustomer().getName());
            mMeterIdView.setText("#" + mCurrentReading.getMeter().getId());
            mAddressView.setText(mCurrentReading.getCustomer().getReadableAddress());
            // "%.0f" rounds the last value to whole units, so 1234.6 is shown as "1235".
            mLastValueView.setText(String.format(getString(R.string.multi_scanner_mode_last_value),
                    String.format("%.0f", mCurrentReading.getLastReading().getValue())));

            // show the date of the last reading
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
            // Without a last date the view is cleared, so no earlier customer's date stays.
            if (mCurrentReading.getLastReading().getDate() != null) {
                mLastDateView.setText(String.format(getString(R.string.multi_scanner_mode_last_date), sdf.format(mCurrentReading
                        .getLastReading().getDate())));
            } else {
                mLastDateView.setText("");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a saved result, scanning returns to barcode mode for the next customer.
        if (requestCode == ResultActivity.ACTION_SAVE_RESULT && resultCode == RESULT_OK) {
            mCurrentReading = null;
            loadData();
            // start out scanning barcodes again
            setMode(EnergyScanView.ScanMode.BARCODE);
            setModeTitle(R.string.multi_scanner_mode_barcode);
            setShowModeControls(false); // don't allow mode changing
        } else if (resultCode == RESULT_CANCELED) {
            // show the bottom box again after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBottomContainer.setVisibility(View.VISIBLE);
                }
            }, 500);
        }
    }

    /**
     * Skip feeds a substitute result through onResult so the normal flow handles it. Barcode mode
     * gets a fallback customer id. Other modes get fallback images and a fallback value for the
     * current mode.
     */
    @Override
    public void onSkip() {
        // process fallback reading
        if (mEnergyScanView.getScanMode() == EnergyScanView.ScanMode.BARCODE) {
            // barcode skip behavior
            onResult(new EnergyResult(null, 0, null, null, EnergyScanView.ScanMode.BARCODE,
                    FallbackReading.getFallbackCustomerID()));
        } else {
            onResult(new EnergyResult(null, 0, FallbackReading.getFallbackCutoutImage(this, mEnergyScanView.getScanMode()),
                    FallbackReading.getFallbackFullImage(this, mEnergyScanView.getScanMode()), mEnergyScanView
                    .getScanMode(), FallbackReading.getFallbackResult(mEnergyScanView.getScanMode())));
        }
    }
}

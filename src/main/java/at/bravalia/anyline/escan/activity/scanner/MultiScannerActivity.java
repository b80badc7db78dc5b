/*
 * Hosts a camera scan view that switches between barcode and meter reading, together with an
 * overlay fragment, a details panel and a shake detector. onCreate lays out and binds the views,
 * starts the scan view in barcode mode with a license key, and passes this activity to receive
 * results. onResume and onPause start and stop the scan, the accelerometer listener and a delayed
 * help overlay fade-in. mScanStartTime marks when each scan started. onResult and both back paths
 * log success or failure with the elapsed time. Subclasses steer the screen through setMode,
 * setModeTitle, setScanning and setShowModeControls, which need the views bound in onCreate.
 */
package at.bravalia.anyline.escan.activity.scanner;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;
import at.bravalia.anyline.escan.activity.fragment.ScanOverlayFragment;
import at.bravalia.anyline.escan.util.IntercomUtil;
import at.bravalia.anyline.escan.util.ShakeDetector;
import at.bravalia.anyline.modules.energy.EnergyResult;
import at.bravalia.anyline.modules.energy.EnergyResultListener;
import at.bravalia.anyline.modules.energy.EnergyScanView;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Base class used by all scanner activities supporting multiple scan modes
 */
public abstract class MultiScannerActivity extends BaseToolbarActivity implements CompoundButton.OnCheckedChangeListener,
        EnergyResultListener {

    /**
     * Read in onCreate: true shows the mode checkbox. Subclasses may still call
     * setShowModeControls.
     */
    public static final String KEY_SHOW_MODE_CONTROLS = "key_show_mode_controls";
    /**
     * Intent extra whose string is passed as the name in every success and failure log. If the
     * extra is absent, null is passed.
     */
    public static final String KEY_INTERCOM_NAME = "key_intercom_name";
    /**
     * For statistic purposes: tracking the time used for scanning
     */
    private long mScanStartTime;
    /**
     * Decides whether the mode checkbox is visible. It is read from the intent in onCreate and
     * replaced by setShowModeControls.
     */
    private boolean mShowModeControls;
    /**
     * Sensor and shake detector for giving feedback on holding the device still
     */
    private SensorManager mSensorManager;
    /**
     * The accelerometer is registered with mShakeDetector in onResume and unregistered in onPause.
     */
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;
    /**
     * Handler for delaying the display of the help overlay
     */
    private Handler mHandler;
    /**
     * Checkbox for switching between barcode and meter scanning
     */
    @Bind(R.id.mode_checkbox)
    protected CheckBox mModeCheckBox;
    /**
     * Its current scan mode decides which mode each success or failure log records.
     */
    @Bind(R.id.energy_scan_view)
    protected EnergyScanView mEnergyScanView;
    /**
     * The bottom container displayed along with meter scanning mode
     */
    @Bind(R.id.bottom_container)
    protected View mBottomContainer;
    @Bind(R.id.name)
    protected TextView mNameView;
    @Bind(R.id.meter_id)
    protected TextView mMeterIdView;
    @Bind(R.id.address)
    protected TextView mAddressView;
    @Bind(R.id.last_value)
    protected TextView mLastValueView;
    @Bind(R.id.last_reading_date)
    protected TextView mLastDateView;
    /**
     * Found in the layout during onCreate. The mode title, the help overlay and the shake feedback
     * all go through it.
     */
    protected ScanOverlayFragment mOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi_scanner);
        // Binding must come before setMode below, which already uses the scan view and the
        // overlay.
        ButterKnife.bind(this);

        // The delayed help overlay fade-in is posted on the main looper, so it runs on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());

        mOverlay = (ScanOverlayFragment) getFragmentManager().findFragmentById(R.id.overlay_fragment);
        mOverlay.resetHelpOverlay();

        mBottomContainer.setVisibility(View.GONE);
        // default to barcode
        setMode(EnergyScanView.ScanMode.BARCODE);
        // The license string comes from resources, and this activity, an EnergyResultListener, is
        // handed to the scan view.
        mEnergyScanView.initAnyline(getString(R.string.anyline_license_key), this);

        mModeCheckBox.setOnCheckedChangeListener(this);

        // Without an intent, mShowModeControls keeps its default of false, and the checkbox stays
        // hidden.
        if (getIntent() != null) {
            mShowModeControls = getIntent().getBooleanExtra(KEY_SHOW_MODE_CONTROLS, false);
            mModeCheckBox.setVisibility(mShowModeControls ? View.VISIBLE : View.GONE);
        }
        // Shows the mode checkbox only when KEY_SHOW_MODE_CONTROLS asks for it.
        setShowModeControls(mShowModeControls);
        // The same remove-then-post pair appears in onResume and setScanning, and onPause removes
        // the callback, so the help overlay fades in only after FADEIN_DURATION.
        mHandler.removeCallbacks(mOverlay.fadeInHelpOverlay());
        mHandler.postDelayed(mOverlay.fadeInHelpOverlay(), mOverlay.FADEIN_DURATION);
        mOverlay.updateUi();


        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        // Shaking shows hold-still feedback, and the end of shaking replaces it with perfect
        // feedback.
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShakeStopped() {
                mOverlay.giveFeedback(ScanOverlayFragment.Feedback.PERFECT);
            }

            @Override
            public void onShake(int count) {
                mOverlay.giveFeedback(ScanOverlayFragment.Feedback.HOLD_STILL);
            }
        });
    }

    @Override
    protected void onPause() {
        // Stops sensor updates, the scan and the camera, and drops the pending fade-in before the
        // superclass pause runs.
        mSensorManager.unregisterListener(mShakeDetector);
        mEnergyScanView.cancelScanning();
        mEnergyScanView.releaseCameraInBackground();
        mHandler.removeCallbacks(mOverlay.fadeInHelpOverlay());
        super.onPause();


    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        mEnergyScanView.startScanning();
        // The timer restarts on each resume, so later logs count from the latest resume. For
        // example, resuming at 1000 ms and finishing at 4500 ms logs 3500.
        mScanStartTime = System.currentTimeMillis();
        mHandler.removeCallbacks(mOverlay.fadeInHelpOverlay());
        mHandler.postDelayed(mOverlay.fadeInHelpOverlay(), mOverlay.FADEIN_DURATION);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked selects analog meter scanning and unchecked returns to barcodes. Other meter
        // modes are reached only through setMode.
        setMode(isChecked ? EnergyScanView.ScanMode.ANALOG_METER : EnergyScanView.ScanMode.BARCODE);
    }

    @Override
    public void onResult(EnergyResult result) {
        // Subclasses must call super to keep this success log. The elapsed time is measured from
        // the last resume or scan start.
        IntercomUtil.getInstance(getApplication()).logScanSuccessDetails(mEnergyScanView.getScanMode(),
                getIntent().getStringExtra(KEY_INTERCOM_NAME), System.currentTimeMillis() - mScanStartTime);
    }

    protected void setShowModeControls(boolean showModeControls) {
        mShowModeControls = showModeControls;
        // Only visibility changes: the listener stays attached and the checked state is kept.
        mModeCheckBox.setVisibility(mShowModeControls ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the title showing the current scanner mode
     */
    protected void setModeTitle(@StringRes final int resID) {
        // The title is shown by the overlay fragment, not by a view of this activity.
        mOverlay.setModeTitle(resID);
    }

    /**
     * Set the scan mode for this scan view
     */
    protected void setMode(EnergyScanView.ScanMode mode) {
        mEnergyScanView.setScanMode(mode);
        mOverlay.updateUi();

        // Every mode other than BARCODE gets the serial title. A subclass that wants another title
        // calls setModeTitle after setMode.
        setModeTitle(mode == EnergyScanView.ScanMode.BARCODE ? R.string.multi_scanner_mode_barcode : R.string.multi_scanner_mode_serial);

    }

    /**
     * Sets whether the scan view should start or stop scanning
     */
    protected void setScanning(boolean scan) {
        if (scan) {
            // The isRunning check keeps an active scan from being restarted. The timer resets even
            // when the scan was already running.
            if (!mEnergyScanView.isRunning()) {
                mEnergyScanView.startScanning();
            }
            mScanStartTime = System.currentTimeMillis();
            mHandler.removeCallbacks(mOverlay.fadeInHelpOverlay());
            mHandler.postDelayed(mOverlay.fadeInHelpOverlay(), mOverlay.FADEIN_DURATION);
        } else {
            // Stopping cancels the scan and the pending fade-in but leaves mScanStartTime
            // unchanged.
            mEnergyScanView.cancelScanning();
            mHandler.removeCallbacks(mOverlay.fadeInHelpOverlay());
        }
    }


    /**
     * Only the toolbar home item logs a failure, and every item still goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle click on the toolbar back button
        if (item.getItemId() == android.R.id.home) {
            // report back canceled
            IntercomUtil.getInstance(getApplication()).logScanFailureDetails(mEnergyScanView.getScanMode(),
                    getIntent().getStringExtra(KEY_INTERCOM_NAME), System.currentTimeMillis() - mScanStartTime);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // report back canceled
        IntercomUtil.getInstance(getApplication()).logScanFailureDetails(mEnergyScanView.getScanMode(),
                getIntent().getStringExtra(KEY_INTERCOM_NAME), System.currentTimeMillis() - mScanStartTime);
        // The failure is logged with its elapsed time before the superclass handles back.
        super.onBackPressed();
    }


}

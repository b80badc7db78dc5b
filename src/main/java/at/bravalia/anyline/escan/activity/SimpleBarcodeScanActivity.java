/*
 * Runs a barcode-only scan and returns the scanned customer id to the calling activity. onResume
 * registers a shake listener, initializes the scan view with the license key and a barcode
 * listener, and starts scanning. onPause undoes this: it unregisters the listener, cancels the
 * pending help overlay, cancels scanning and releases the camera. A real barcode and the skip
 * action both end in setupResult, which returns RESULT_OK with the id and then finishes. Back and
 * home navigation log an aborted scan with the time elapsed since onCreate.
 */
package at.bravalia.anyline.escan.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import at.bravalia.anyline.camera.CameraController;
import at.bravalia.anyline.camera.CameraOpenListener;
import at.bravalia.anyline.escan.FlavorSpecificConfiguration;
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

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class SimpleBarcodeScanActivity extends BaseToolbarActivity implements CameraOpenListener, ScanOverlayFragment.SkipListener {

    private static final String TAG = SimpleBarcodeScanActivity.class.getSimpleName();
    /**
     * Key under which setupResult puts the customer id in the returned intent.
     */
    public static final String EXTRA_BARCODE_RESULT = "EXTRA_BARCODE_RESULT";
    public static final String EXTRA_PROVIDER_NAME = "EXTRA_PROVIDER_NAME";
    private ImageView providerIcon;

    /**
     * Capture resolution reported by onCameraOpened. Both values stay zero until the camera opens,
     * and initOverlaySize uses that as its guard.
     */
    private int frameWidth;
    private int frameHeight;
    // Base Handler
    private Handler handler;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;
    /**
     * Set once in onCreate, so logged durations include time spent paused.
     */
    private long mScanStartTime;

    private ScanOverlayFragment mOverlay;

    private EnergyScanView energyScanView;

    private String foundBarcodeString;
    private Object toggleState;

    /**
     * Set by the generated ViewBinder, so these fields must not be private.
     */
    @Bind(R.id.toggle)
    ImageView toggleView;

    @Bind(R.id.toggle_info_view)
    View infoView;

    @Bind(R.id.toggle_info_text)
    TextView infoTextView;

    @Bind(R.id.toggle_info_image)
    ImageView infoImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan);
        // Must come after setContentView so the bound ids can be found in activity_scan.
        ButterKnife.bind(this);

        energyScanView = (EnergyScanView) findViewById(R.id.energy_scan_view);

        providerIcon = (ImageView) findViewById(R.id.provider_icon);

        // The overlay fragment must be in the layout, because the next line uses it straight away.
        mOverlay = ((ScanOverlayFragment) getFragmentManager().findFragmentById(R.id.overlay_fragment));
        mOverlay.setSkipListener(this);

        handler = new Handler();
        providerIcon.setImageResource(R.drawable.ic_barcode_icon);

        // show help overlay after 10s
        handler.removeCallbacks(mOverlay.fadeInHelpOverlay());
        // Removing before posting only prevents a duplicate if fadeInHelpOverlay returns the same
        // Runnable object each time, since Handler matches callbacks by identity.
        handler.postDelayed(mOverlay.fadeInHelpOverlay(), mOverlay.FADEIN_DURATION);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mShakeDetector = new ShakeDetector();
        // Each shake shows HOLD_STILL feedback, and PERFECT is shown once shaking stops.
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

        mScanStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister call in onPause, so sensor events only arrive while the
        // activity is in the foreground.
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);

        //init Anyline
        initAnyline();

        energyScanView.setScanMode(EnergyScanView.ScanMode.BARCODE);
        energyScanView.startScanning();

        // show overlay after delay
        handler.postDelayed(mOverlay.fadeInHelpOverlay(), mOverlay.FADEIN_DURATION);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mSensorManager.unregisterListener(mShakeDetector);

        // Cancelled before scanning stops, so the help overlay cannot appear while paused.
        handler.removeCallbacks(mOverlay.fadeInHelpOverlay());
        energyScanView.cancelScanning();
        energyScanView.releaseCameraInBackground();
    }

    private void initAnyline() {
        energyScanView.setCameraOpenListener(this);
        energyScanView.setScanMode(EnergyScanView.ScanMode.BARCODE);

        // Results from any mode other than barcode are ignored. A barcode result is returned with
        // isForSkip false, so the result screen shows the barcode.
        energyScanView.initAnyline(getString(R.string.anyline_license_key), new EnergyResultListener() {
            @Override
            public void onResult(EnergyResult energyResult) {
                if (energyResult.getScanMode() == EnergyScanView.ScanMode.BARCODE) {
                    setupResult(energyResult.getResult(), false);
                }
            }
        });

        // Does nothing while the frame size is still zero. In that case onCameraOpened runs it
        // again once the size is known.
        initOverlaySize();
    }

    @Override
    public void onBackPressed() {
        // The abort is logged in three places before the normal back handling closes the activity.
        FlavorSpecificConfiguration.logEvent("Barcode Reading Back Button Clicked");
        Answers.getInstance().logCustom(new CustomEvent("SCAN_ABORTED"));
        IntercomUtil.getInstance(getApplication()).logScanFailureDetails(energyScanView.getScanMode(),
                "Only Barcode Scanning", System.currentTimeMillis() - mScanStartTime);

        super.onBackPressed();
    }

    /**
     * KEY_SHOW_BARCODE is the opposite of isForSkip: true for a real scan, false for a skip. The
     * transition is set before finish so it applies to the closing animation.
     */
    private void setupResult(String customerID, boolean isForSkip) {
        energyScanView.cancelScanning();

        Intent returnIntent = new Intent();
        returnIntent.putExtra(SimpleBarcodeScanActivity.EXTRA_BARCODE_RESULT, customerID);
        returnIntent.putExtra(ResultActivity.KEY_SHOW_BARCODE, !isForSkip);
        setResult(RESULT_OK, returnIntent);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);

        energyScanView.cancelScanning();
        finish();
    }

    @Override
    public void onCameraOpened(CameraController cameraController, int captureResolutionWidth, int captureResolutionHeight) {
        // Stores the real capture size, which lets initOverlaySize pass its zero check and update
        // the overlay.
        this.frameWidth = captureResolutionWidth;
        this.frameHeight = captureResolutionHeight;
        initOverlaySize();
    }

    @Override
    public void onCameraError(Exception e) {
        // Camera errors are only logged, with no retry and no message to the user.
        Log.e(TAG, "Error while opening camera.", e);
    }

    private void initOverlaySize() {
        if (frameHeight != 0 && frameWidth != 0) {
            mOverlay.updateUi();

            // show overlay after delay
            handler.removeCallbacks(mOverlay.fadeInHelpOverlay());
            handler.postDelayed(mOverlay.fadeInHelpOverlay(), mOverlay.FADEIN_DURATION);
        }
    }

    @Override
    public void onSkip() {
        // use fallback customer id
        setupResult("4306627", true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button only adds the failure log, then leaves the actual handling to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            IntercomUtil.getInstance(getApplication()).logScanFailureDetails(energyScanView.getScanMode(),
                    "Only Barcode Scanning", System.currentTimeMillis() - mScanStartTime);
        }

        return super.onOptionsItemSelected(item);
    }
}

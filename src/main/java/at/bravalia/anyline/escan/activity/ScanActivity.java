/*
 * Runs the meter-scanning screen: it configures an EnergyScanView for the chosen provider's meter
 * type, shows mode toggles and radio groups over the camera image, and turns each recognised value
 * into a Reading that is stored on MyApplication before ResultActivity is started. onResume picks
 * the meter type through setupScanningFor, and the toggle and radio listeners call back into
 * setupScanningFor or updateTariff when the user switches mode. toggleState, scanMode and
 * isFirstTariff are shared by these listeners and the result callback. In analog double-tariff
 * mode a first result waits in firstTariffReading while swapTariff moves the cutout, and the next
 * result completes it. Barcodes detected alongside are kept and attached to the saved values.
 */
package at.bravalia.anyline.escan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.bravalia.anyline.camera.CameraController;
import at.bravalia.anyline.camera.CameraOpenListener;
import at.bravalia.anyline.camera.CutoutUpdateListener;
import at.bravalia.anyline.camera.VisualFeedbackConfig;
import at.bravalia.anyline.escan.FlavorSpecificConfiguration;
import at.bravalia.anyline.escan.MyApplication;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.ScanMode;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;
import at.bravalia.anyline.escan.activity.fragment.ScanOverlayFragment;
import at.bravalia.anyline.escan.model.Meter;
import at.bravalia.anyline.escan.model.Provider;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.model.ReadingValue;
import at.bravalia.anyline.escan.util.FallbackReading;
import at.bravalia.anyline.escan.util.IntercomUtil;
import at.bravalia.anyline.escan.util.OnToggleChangedListener;
import at.bravalia.anyline.escan.util.PreferencesUtil;
import at.bravalia.anyline.escan.util.ShakeDetector;
import at.bravalia.anyline.models.AnylineImage;
import at.bravalia.anyline.modules.barcode.NativeBarcodeResultListener;
import at.bravalia.anyline.modules.energy.EnergyResult;
import at.bravalia.anyline.modules.energy.EnergyResultListener;
import at.bravalia.anyline.modules.energy.EnergyScanView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.Date;

/**
 * The activity learns the camera frame size through CameraOpenListener and produces a fallback
 * reading when the overlay's SkipListener reports a skip.
 */
public class ScanActivity extends BaseToolbarActivity implements CameraOpenListener, ScanOverlayFragment.SkipListener {

    public static final String EXTRA_PROVIDER_NAME = "EXTRA_PROVIDER_NAME";
    private static final String TAG = ScanActivity.class.getSimpleName();
    /**
     * Request code given to the Play services error dialog; onActivityResult retries barcode
     * detection when a result arrives with this code.
     */
    private static final int REQUEST_CODE_PLAY_SERVICE_UPDATE = 1111;
    private EnergyScanView energyScanView;
    private ScanOverlayFragment mOverlay;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;
    /**
     * Camera frame size set in onCameraOpened; while either value is zero, initOverlaySize does
     * nothing.
     */
    private int frameWidth, frameHeight;
    private ImageView providerIcon;
    @Bind(R.id.tariff_radio_group)
    RadioGroup toggleGroup;
    @Bind(R.id.digits_radio_group)
    RadioGroup digitGroup;
    @Bind(R.id.toggle)
    ImageView toggleView;
    @Bind(R.id.toggle_info_view)
    View infoView;
    @Bind(R.id.toggle_info_text)
    TextView infoTextView;
    @Bind(R.id.toggle_info_image)
    ImageView infoImageView;
    @Bind(R.id.barcode_indicator)
    View barcodeFoundIndicatorView;
    @Bind(R.id.inactive_energy_scan_view)
    TextView inactiveScanView;
    @Bind(R.id.tariff_help_view)
    TextView tariffHelpView;
    private Provider provider;
    private Handler handler;
    /**
     * Starts as BARCODE, which the DIGITAL branch of onResume treats like electric digital;
     * setupScanningFor and updateTariff overwrite it with the meter mode in use, and setupResult
     * reads it to choose the Meter type.
     */
    private ScanMode scanMode = ScanMode.BARCODE;
    /**
     * Current value of whichever toggle was shown: a Meter.Type from the image toggle or a
     * ScanMode from the tariff radio group. It is null until one of them is shown and is then
     * seeded with that control's first value.
     */
    private Object toggleState;
    /**
     * In analog double mode, true while the first tariff is the active cutout; swapTariff flips it
     * and updateTariff resets it to true when double mode is chosen.
     */
    private Boolean isFirstTariff = true;
    /**
     * Holds the first tariff's reading until setupResult receives the second result, takes this
     * reading over and sets the field back to null.
     */
    private Reading firstTariffReading;
    /**
     * Positions for the two tariffs computed by initInactiveCutout: the Y values are view pixels
     * used as the inactive view's top margin, and the offsets are values written into the scan
     * view's config.
     */
    private int firstCutoutY;
    private int firstCutoutOffsetY;
    private int secondCutoutY;
    private int secondCutoutOffsetY;

    /**
     * Set once in onCreate; success and abort logging report the time elapsed since then, not
     * since the last resume.
     */
    private long mScanStartTime;
    /**
     * Display value of the barcode last detected; empty means none. It is cleared after each
     * handed-on result and whenever barcode detection is set up again.
     */
    private String foundBarcodeString = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan);
        // Fills the @Bind fields through the generated binder; barcodeFoundIndicatorView must be
        // bound before the barcode callback set up below can use it.
        ButterKnife.bind(this);
        energyScanView = ((EnergyScanView) findViewById(R.id.energy_scan_view));
        providerIcon = (ImageView) findViewById(R.id.provider_icon);
        mOverlay = (ScanOverlayFragment) getFragmentManager().findFragmentById(R.id.overlay_fragment);
        // The overlay fragment is taken from the layout, so setContentView must come first; its
        // skip button reports to onSkip.
        mOverlay.setSkipListener(this);

        handler = new Handler();
        // energyScanView has to be found before this call, because barcode detection is enabled on
        // it.
        enableSimultaneousBarcodeScanning();
        // get the provider from the intent extras
        provider = (Provider) getIntent().getExtras().get(ScanActivity.EXTRA_PROVIDER_NAME);
        providerIcon.setImageResource(provider.getIcon());
        providerIcon.setEnabled(provider.isEnabled());
        // removeCallbacks only removes a Runnable that is the same instance as the one posted, so
        // this clears an earlier fade-in only if fadeInHelpOverlay returns the same object.
        handler.removeCallbacks(mOverlay.fadeInHelpOverlay());
        handler.postDelayed(mOverlay.fadeInHelpOverlay(), mOverlay.FADEIN_DURATION);

        // ShakeDetector initialization
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        // Shaking shows a hold-still hint and its end shows the perfect feedback; the detector
        // only receives sensor events between onResume and onPause.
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

    /**
     * Clears any earlier barcode, then enables barcode detection on the scan view if Play services
     * report SUCCESS. Otherwise it shows the platform's error dialog, at most once as recorded in
     * PreferencesUtil, and scanning goes on without barcodes.
     */
    private void enableSimultaneousBarcodeScanning() {
        foundBarcodeString = "";
        int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
            energyScanView.enableBarcodeDetection(true, new NativeBarcodeResultListener() {
                @Override
                public void onBarcodesReceived(SparseArray<Barcode> barcodes) {
                    // Only the first barcode of a non-empty array is kept, and each later callback
                    // overwrites it; the indicator is made visible on the first hit and stays so.
                    if (barcodes != null && barcodes.size() > 0) {
                        Barcode barcode = barcodes.valueAt(0);
                        foundBarcodeString = barcode.displayValue;
                        if (barcodeFoundIndicatorView.getVisibility() != View.VISIBLE) {
                            barcodeFoundIndicatorView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            if (!PreferencesUtil.getInstance(this).hasShownPlayServiceUpdate()) {
                // The request code sends the dialog's outcome to onActivityResult, which calls
                // this method again; cancelling the dialog does nothing further.
                GoogleApiAvailability.getInstance().getErrorDialog(this, googlePlayServicesAvailable, REQUEST_CODE_PLAY_SERVICE_UPDATE, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        return;
                    }

                }).show();
                // The flag is saved right after showing, so the dialog is not offered again even
                // if the user dismisses it.
                PreferencesUtil.getInstance(this).setShownPlayServicesUpdate();
            }
        }

    }

    private void hideToggle() {
        toggleView.setVisibility(View.GONE);
    }

    /**
     * Shows the image toggle for two values. toggleState and the icon are seeded with the first
     * value only while the state is null, so a state from before a resume is kept, with the icon
     * left as it is. Each click flips between the values, swaps the icon and reports the new
     * value; for example ELECTRIC_DIGITAL becomes HEAT_4 with the heat icon.
     */
    private <T> void showToggle(final int first_mode_icon, final int second_mode_icon, final T first_mode_name, final T second_mode_name, final OnToggleChangedListener<T> onToggleChangedListener) {
        toggleView.setVisibility(View.VISIBLE);
        if (toggleState == null) {
            toggleState = first_mode_name;
            toggleView.setImageResource(first_mode_icon);
        }
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state that is not equal to the first value, including one left by the tariff
                // group, counts as the second, so the click moves it to the first value.
                if (toggleState.equals(first_mode_name)) {
                    toggleState = second_mode_name;
                    toggleView.setImageResource(second_mode_icon);
                } else {
                    toggleState = first_mode_name;
                    toggleView.setImageResource(first_mode_icon);
                }
                onToggleChangedListener.onToggleChanged((T) toggleState);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The indicator stays visible across a resume only while a barcode found earlier has not
        // yet been handed on with a result.
        if (foundBarcodeString.isEmpty()) {
            barcodeFoundIndicatorView.setVisibility(View.GONE);
        }
        // The scanner is set up again on each resume; both toggles are hidden first and shown
        // again only for the provider that uses them.
        initAnyline();

        hideToggle();
        hideToggleGroup();

        switch (provider) {
            case ANALOG:
                setupScanningFor(Meter.Type.ANALOG);
                hideDigitGroup();
                break;
            case DIGITAL:
                if (scanMode == null) {
                    setupScanningFor(Meter.Type.ELECTRIC_DIGITAL);
                } else if (scanMode == ScanMode.METER_HEAT_4) {
                    setupScanningFor(Meter.Type.HEAT_4);
                } else if (scanMode == ScanMode.METER_HEAT_5) {
                    setupScanningFor(Meter.Type.HEAT_5);
                } else if (scanMode == ScanMode.METER_HEAT_6) {
                    setupScanningFor(Meter.Type.HEAT_6);
                } else {
                    setupScanningFor(Meter.Type.ELECTRIC_DIGITAL);
                }

                // Choosing heat shows the digit group and checks the four-digit button, which
                // fires the group's listener and sets up HEAT_4 if the selection changed;
                // setupScanningFor then runs again for the toggled type.
                showToggle(R.drawable.icon_mode_electric, R.drawable.icon_mode_heat, Meter.Type.ELECTRIC_DIGITAL, Meter.Type.HEAT_4, new OnToggleChangedListener<Meter.Type>() {
                    @Override
                    public void onToggleChanged(Meter.Type state) {
                        FlavorSpecificConfiguration.logEvent("Scanview " + "Scanmode " + "Digital changed");
                        if (state == Meter.Type.HEAT_4) {
                            showDigitGroup();
                            digitGroup.check(R.id.radio_heat_4_3);
                        } else {
                            hideDigitGroup();
                        }
                        setupScanningFor(state);
                        initOverlaySize();
                    }
                });
                break;
        }

        // Registration here pairs with unregisterListener in onPause, so sensor events only arrive
        // while the screen is in the foreground.
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        handler.postDelayed(mOverlay.fadeInHelpOverlay(), mOverlay.FADEIN_DURATION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mShakeDetector);
        // Drops the pending help fade-in so it does not fire while the activity is paused.
        handler.removeCallbacks(mOverlay.fadeInHelpOverlay());

        // cancel the scanning if not already done
        energyScanView.cancelScanning();
    }

    /**
     * Sets the camera listener, an initial analog mode and the result listener; setupScanningFor
     * in onResume replaces the mode with the one for the provider.
     */
    private void initAnyline() {
        energyScanView.setCameraOpenListener(this);
        energyScanView.setScanMode(EnergyScanView.ScanMode.ANALOG_METER);

        energyScanView.initAnyline(getString(R.string.anyline_license_key), new EnergyResultListener() {

            @Override
            public void onResult(EnergyResult energyResult) {
                // Results made in barcode mode are ignored here; barcodes arrive through the
                // separate listener set in enableSimultaneousBarcodeScanning.
                if (energyResult.getScanMode() != EnergyScanView.ScanMode.BARCODE) {
                    // First result of a double reading: it is stored, the cutout moves to the
                    // second tariff and scanning restarts instead of leaving the screen. Any other
                    // result is logged with the elapsed time and handed to setupResult.
                    if (ScanMode.METER_ANALOG_DOUBLE.equals(toggleState) && isFirstTariff) {
                        setupFirstTariffResult(energyResult.getResult(), energyResult.getCutoutImage(), energyResult.getFullImage(), false);
                        swapTariff();
                        initOverlaySize();
                        energyScanView.startScanning();
                    } else {
                        IntercomUtil.getInstance(getApplication()).logScanSuccessDetails(energyScanView.getScanMode(), "Only Meter Scanning", System.currentTimeMillis() - mScanStartTime);
                        setupResult(energyResult.getResult(), energyResult.getCutoutImage(), energyResult.getFullImage(), false);
                    }
                }
            }

        });
        // On each cutout update an analog provider gets the tariff group shown with its listener
        // attached again, while a four-digit heat mode shows the digit group, which needs the
        // watermark position for its layout.
        energyScanView.setCutoutUpdateListener(new CutoutUpdateListener() {

            @Override
            public void onCutoutUpdate(@NonNull Rect cutoutRect, @Nullable Rect watermarkRect) {
                if (provider == Provider.ANALOG) {
                    showToggleGroup(R.id.radio_single, R.id.radio_double, ScanMode.METER_ANALOG_SINGLE, ScanMode.METER_ANALOG_DOUBLE, new OnToggleChangedListener<ScanMode>() {
                        @Override
                        public void onToggleChanged(ScanMode state) {
                            FlavorSpecificConfiguration.logEvent("Scanview " + "Scanmode " + "Analog changed");
                            updateTariff(state);
                            initOverlaySize();
                        }
                    });
                } else if (scanMode == ScanMode.METER_HEAT_4) {
                    showDigitGroup();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The abort is logged to the event logger, Answers and IntercomUtil with the elapsed time
        // before the inherited back handling runs.
        FlavorSpecificConfiguration.logEvent("Meter Reading" + " Back Button Clicked");
        Answers.getInstance().logCustom(new CustomEvent("SCAN_ABORTED"));
        IntercomUtil.getInstance(getApplication()).logScanFailureDetails(energyScanView.getScanMode(), "Only Meter Scanning", System.currentTimeMillis() - mScanStartTime);
        super.onBackPressed();
    }

    /**
     * Switches the scan view to a meter type: feedback style, scanMode and the view's scan mode
     * change together, then scanning starts if idle and the overlay is refreshed. Analog while the
     * double tariff is selected keeps double mode and only returns the cutout to the first tariff;
     * heat types leave the digit group as it is.
     */
    private void setupScanningFor(Meter.Type type) {
        mOverlay.resetHelpOverlay();

        switch (type) {
            case ANALOG:
                energyScanView.getConfig().getVisualFeedbackConfig().setFeedbackStyle(VisualFeedbackConfig.FeedbackStyle.CONTOUR_RECT);
                // == is enough here because toggleState holds enum constants.
                if (toggleState == ScanMode.METER_ANALOG_DOUBLE) {
                    if (!isFirstTariff) {
                        swapTariff();
                    }
                } else {
                    scanMode = ScanMode.METER_ANALOG_SINGLE;
                    energyScanView.setScanMode(EnergyScanView.ScanMode.ANALOG_METER);
                    inactiveScanView.setVisibility(View.INVISIBLE);
                    tariffHelpView.setVisibility(View.INVISIBLE);
                }
                hideDigitGroup();
                break;
            case ELECTRIC_DIGITAL:
                energyScanView.getConfig().getVisualFeedbackConfig().setFeedbackStyle(VisualFeedbackConfig.FeedbackStyle.CONTOUR_RECT);
                scanMode = ScanMode.METER_DIGITAL_ELECTRIC;
                energyScanView.setScanMode(EnergyScanView.ScanMode.DIGITAL_METER);
                hideDigitGroup();
                break;
            case HEAT_4:
                energyScanView.getConfig().getVisualFeedbackConfig().setFeedbackStyle(VisualFeedbackConfig.FeedbackStyle.RECT);
                scanMode = ScanMode.METER_HEAT_4;
                energyScanView.setScanMode(EnergyScanView.ScanMode.HEAT_METER_4);
                break;
            case HEAT_5:
                energyScanView.getConfig().getVisualFeedbackConfig().setFeedbackStyle(VisualFeedbackConfig.FeedbackStyle.RECT);
                scanMode = ScanMode.METER_HEAT_5;
                energyScanView.setScanMode(EnergyScanView.ScanMode.HEAT_METER_5);
                break;
            case HEAT_6:
                energyScanView.getConfig().getVisualFeedbackConfig().setFeedbackStyle(VisualFeedbackConfig.FeedbackStyle.RECT);
                scanMode = ScanMode.METER_HEAT_6;
                energyScanView.setScanMode(EnergyScanView.ScanMode.HEAT_METER_6);
                break;
        }
        // Scanning is only started when the view is not already running.
        if (!energyScanView.isRunning()) {
            energyScanView.startScanning();
        }
        initOverlaySize();
    }

    /**
     * Applies the tariff radio choice; null is ignored. Single returns the cutout to the first
     * tariff and hides the second-tariff views. Double lays out the inactive second cutout, shows
     * the help text, moves the barcode indicator under it and starts again at the first tariff.
     */
    private void updateTariff(ScanMode state) {
        if (state == null) {
            return;
        }
        scanMode = state;

        switch (state) {
            case METER_ANALOG_SINGLE:
                if (!isFirstTariff) {
                    swapTariff();
                }
                inactiveScanView.setVisibility(View.INVISIBLE);
                tariffHelpView.setVisibility(View.INVISIBLE);
                break;
            case METER_ANALOG_DOUBLE:
                initInactiveCutout();
                tariffHelpView.setVisibility(View.VISIBLE);
                setViewBelow(barcodeFoundIndicatorView, inactiveScanView.getId());
                // Set after initInactiveCutout so the next result is stored as the first tariff.
                isFirstTariff = true;
                break;
        }
    }

    /**
     * In double mode this completes firstTariffReading with the second tariff and hands it on
     * once, so the next double scan starts with a fresh first tariff. If there is no
     * first reading yet, scanning restarts on the first tariff and nothing is handed on. Otherwise
     * a new Reading gets a Meter type that follows scanMode, and any other scanMode leaves the
     * meter unset.
     */
    private void setupResult(String result, AnylineImage resultImage, AnylineImage fullImage, boolean skip) {
        // Scanning is stopped before the result is handed on; the early-return branch below starts
        // it again.
        energyScanView.cancelScanning();

        Reading reading;
        // check if first tariff had already been read and we need to wait for the second tariff
        if (ScanMode.METER_ANALOG_DOUBLE.equals(toggleState)) {
            // Double mode without a stored first tariff: the result is dropped, the cutout returns
            // to the first tariff if needed and scanning resumes.
            if (firstTariffReading == null) {
                if (!isFirstTariff) {
                    swapTariff();
                }
                energyScanView.startScanning();
                return;
            } else {
                reading = firstTariffReading;
                firstTariffReading = null;
                reading.setScanImageSecondTariff(resultImage);
                reading.setFullImageSecondTariff(fullImage);
                Answers.getInstance().logCustom(new CustomEvent("SCAN_SUCCESSFUL"));

                Log.d(TAG, "Scan Result Second Tariff: " + result);
                // The decimal comma is replaced before parsing, so "12,5" gives 12.5; a result
                // that is not a number throws NumberFormatException before the reading is stored.
                Float value = Float.parseFloat(result.replace(",", "."));
                reading.setLastReadingSecondTariff(new ReadingValue(result, new Date(), foundBarcodeString));
            }
        } else {
            reading = new Reading();
            reading.setScanImage(resultImage);
            reading.setFullImage(fullImage);
            Answers.getInstance().logCustom(new CustomEvent("SCAN_SUCCESSFUL"));

            Log.d(TAG, "Scan Result: " + result);
            Float value = Float.parseFloat(result.replace(",", "."));
            if (scanMode == ScanMode.METER_ANALOG_SINGLE) {
                reading.setMeter(new Meter(null, Meter.Type.ANALOG));
            } else if (scanMode == ScanMode.METER_HEAT_4) {
                reading.setMeter(new Meter(null, Meter.Type.HEAT_4));
            } else if (scanMode == ScanMode.METER_HEAT_5) {
                reading.setMeter(new Meter(null, Meter.Type.HEAT_5));
            } else if (scanMode == ScanMode.METER_HEAT_6) {
                reading.setMeter(new Meter(null, Meter.Type.HEAT_6));
            } else if (scanMode == ScanMode.METER_DIGITAL_ELECTRIC) {
                reading.setMeter(new Meter(null, Meter.Type.ELECTRIC_DIGITAL));
            }
            reading.setLastReading(new ReadingValue(result, new Date(), foundBarcodeString));
        }
        ((MyApplication) getApplication()).setCurrentReading(reading);

        Intent intent = new Intent(this, ResultActivity.class);
        // Fallback results from onSkip pass skip as true, so the extra is false for them.
        intent.putExtra(ResultActivity.KEY_SHOW_BARCODE, !skip);
        startActivity(intent);
        // Cleared after starting the next screen so a later reading does not reuse this barcode;
        // onResume then hides the indicator.
        foundBarcodeString = "";
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
    }

    /**
     * Builds the first tariff's analog reading with the current barcode and shows its value in the
     * inactive view; the skip flag is not read here, and scanning stays stopped until the caller
     * restarts it.
     */
    private void setupFirstTariffResult(String result, AnylineImage resultImage, AnylineImage fullImage, boolean skip) {
        energyScanView.cancelScanning();

        firstTariffReading = new Reading();
        firstTariffReading.setScanImage(resultImage);
        firstTariffReading.setFullImage(fullImage);
        firstTariffReading.setMeter(new Meter(null, Meter.Type.ANALOG));
        firstTariffReading.setLastReading(new ReadingValue(result, new Date(), foundBarcodeString));

        Answers.getInstance().logCustom(new CustomEvent("SCAN_SUCCESSFUL"));

        Log.d(TAG, "Scan Result First Tariff: " + result);
        // Same comma-to-dot parse as in setupResult, but here a non-numeric result throws after
        // firstTariffReading is already set.
        Float value = Float.parseFloat(result.replace(",", "."));
        inactiveScanView.setText(result);
    }

    @Override
    public void onCameraOpened(CameraController cameraController, int width, int height) {
        // Stores the frame size so that initOverlaySize, which returns early until both values are
        // non-zero, can now update the overlay.
        frameWidth = width;
        frameHeight = height;
        initOverlaySize();
    }

    @Override
    public void onCameraError(Exception e) {
        Log.e(TAG, "Error while opening camera.", e);
    }

    /**
     * Refreshes the overlay and restarts the help fade-in delay; nothing happens until the camera
     * has reported its frame size.
     */
    private void initOverlaySize() {
        if (frameHeight == 0 || frameWidth == 0) {
            return;
        }
        mOverlay.updateUi();
        handler.removeCallbacks(mOverlay.fadeInHelpOverlay());
        handler.postDelayed(mOverlay.fadeInHelpOverlay(), mOverlay.FADEIN_DURATION);
    }

    @Override
    public void onSkip() {
        // Example in double mode on the first tariff: the fallback fills firstTariffReading and
        // swapTariff makes isFirstTariff false, so setupResult below finds the stored reading and
        // completes it with the same fallback as the second tariff. In every other case
        // setupResult builds a new reading from the fallback.
        if (ScanMode.METER_ANALOG_DOUBLE.equals(toggleState) && isFirstTariff) {
            setupFirstTariffResult(FallbackReading.getFallbackResult(energyScanView.getScanMode()),
                    FallbackReading.getFallbackCutoutImage(this, energyScanView.getScanMode()),
                    FallbackReading.getFallbackFullImage(this, energyScanView.getScanMode()), true);
            swapTariff();
            initOverlaySize();
        }

        // we need at least one reading
        setupResult(FallbackReading.getFallbackResult(energyScanView.getScanMode()),
                FallbackReading.getFallbackCutoutImage(this, energyScanView.getScanMode()),
                FallbackReading.getFallbackFullImage(this, energyScanView.getScanMode()), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button counts as an abort and is logged like the back button.
        if (item.getItemId() == android.R.id.home) {
            IntercomUtil.getInstance(getApplication()).logScanFailureDetails(energyScanView.getScanMode(), "Only Meter Scanning", System.currentTimeMillis() - mScanStartTime);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the Play services dialog retries detection whether or not the update
        // succeeded; the saved flag keeps the dialog from being shown again.
        if (requestCode == REQUEST_CODE_PLAY_SERVICE_UPDATE) {
            enableSimultaneousBarcodeScanning();
        }
    }

    /**
     * Lays out the inactive second-tariff view at the current cutout's size, two cutout heights
     * below the cutout's top. Example: top 300 and height 100 give secondCutoutY 500, and a scale
     * of 2.0 gives secondCutoutOffsetY 250. The first position and config offset are saved for
     * swapTariff.
     */
    private void initInactiveCutout() {
        Rect cutoutRect = energyScanView.getCutoutRect();
        int actualCutoutWidth = cutoutRect.width();
        int actualCutoutHeight = cutoutRect.height();

        firstCutoutY = cutoutRect.top;
        firstCutoutOffsetY = energyScanView.getConfig().getCutoutOffsetY();
        secondCutoutY = firstCutoutY + (actualCutoutHeight * 2);
        // Converts the view-pixel Y into config units by dividing by the scan view's scale; the
        // int cast truncates.
        secondCutoutOffsetY = (int) (secondCutoutY / energyScanView.getScale());

        inactiveScanView.setText("");
        inactiveScanView.setVisibility(View.VISIBLE);

        RelativeLayout.MarginLayoutParams marginParams = (RelativeLayout.MarginLayoutParams) inactiveScanView.getLayoutParams();
        marginParams.setMargins(0, secondCutoutY, 0, 0);
        inactiveScanView.setLayoutParams(marginParams);

        // getLayoutParams returns the object just set, so the margin and the size changes apply
        // together.
        ViewGroup.LayoutParams params = inactiveScanView.getLayoutParams();
        params.width = actualCutoutWidth;
        params.height = actualCutoutHeight;
        inactiveScanView.setLayoutParams(params);
    }

    /**
     * Exchanges the active and inactive cutouts. From the first tariff, the inactive view moves up
     * to the first position, the scan cutout goes to the second offset and the indicator sits
     * below the scan view. The reverse restores the first offset, clears the inactive text and
     * puts the indicator under the inactive view. The branch follows the state before the flip at
     * the end.
     */
    private void swapTariff() {
        if (isFirstTariff) {
            RelativeLayout.MarginLayoutParams marginParams = (RelativeLayout.MarginLayoutParams) inactiveScanView.getLayoutParams();
            marginParams.setMargins(0, firstCutoutY, 0, 0);
            inactiveScanView.setLayoutParams(marginParams);

            energyScanView.getConfig().setCutoutOffsetY(secondCutoutOffsetY);

            setViewBelow(barcodeFoundIndicatorView, energyScanView.getId());
            energyScanView.updateCutoutView();

        } else {
            RelativeLayout.MarginLayoutParams marginParams = (RelativeLayout.MarginLayoutParams) inactiveScanView.getLayoutParams();
            marginParams.setMargins(0, secondCutoutY, 0, 0);
            inactiveScanView.setLayoutParams(marginParams);

            inactiveScanView.setText("");

            energyScanView.getConfig().setCutoutOffsetY(firstCutoutOffsetY);
            energyScanView.updateCutoutView();

            setViewBelow(barcodeFoundIndicatorView, inactiveScanView.getId());
            energyScanView.updateCutoutView();
        }
        isFirstTariff = !isFirstTariff;
    }


    /**
     * Radio-group counterpart of showToggle: toggleState is seeded with the first value only while
     * null, and any checked id other than the first counts as the second value. No button is
     * checked here, and the listener replaces any earlier one on each call.
     */
    private <T> void showToggleGroup(final int first_mode_id, final int second_mode_id, final T first_mode_name, final T second_mode_name, final OnToggleChangedListener<T> onToggleChangedListener) {
        toggleGroup.setVisibility(View.VISIBLE);
        if (toggleState == null) {
            toggleState = first_mode_name;
        }

        toggleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (first_mode_id == checkedId) {
                    toggleState = first_mode_name;
                } else {
                    toggleState = second_mode_name;
                }
                onToggleChangedListener.onToggleChanged((T) toggleState);
            }
        });
    }

    /**
     * Places the digit group under the watermark, then maps each radio id to a heat meter type;
     * other ids do nothing.
     */
    private void showDigitGroup() {
        digitGroup.setVisibility(View.VISIBLE);
        initDigitGroup();
        digitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.radio_heat_4_3 == checkedId) {
                    setupScanningFor(Meter.Type.HEAT_4);
                } else if (R.id.radio_heat_5_3 == checkedId) {
                    setupScanningFor(Meter.Type.HEAT_5);
                } else if (R.id.radio_heat_6_3 == checkedId) {
                    setupScanningFor(Meter.Type.HEAT_6);
                }
            }
        });
    }

    private void hideToggleGroup() {
        toggleGroup.setVisibility(View.GONE);
    }

    private void hideDigitGroup() {
        digitGroup.setVisibility(View.GONE);
    }

    /**
     * Adds a BELOW rule for the given id, replacing an earlier BELOW anchor, and sets a 15-pixel
     * top margin while zeroing the other margins.
     */
    private void setViewBelow(View view, int id) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layout.addRule(RelativeLayout.BELOW, id);
        view.setLayoutParams(layout);

        RelativeLayout.MarginLayoutParams marginParams = (RelativeLayout.MarginLayoutParams) view.getLayoutParams();
        marginParams.setMargins(0, 15, 0, 0);
        view.setLayoutParams(marginParams);
    }

    private void initDigitGroup() {
        // Top margin is 10 pixels below the watermark's bottom; a bottom of 640 gives a margin of
        // 650.
        Rect watermarkRect = energyScanView.getWatermarkRect();
        RelativeLayout.MarginLayoutParams marginParams = (RelativeLayout.MarginLayoutParams) digitGroup.getLayoutParams();
        marginParams.setMargins(0, watermarkRect.bottom + 10, 0, 0);
        digitGroup.setLayoutParams(marginParams);
    }

}

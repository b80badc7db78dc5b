// Stand-in for the scanning SDK's energy scan view: a plain view that lays out the cutout and
// reports the camera as opened, but whose licence check refuses every key, so it never scans.
package at.bravalia.anyline.modules.energy;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import at.bravalia.anyline.camera.CameraController;
import at.bravalia.anyline.camera.CameraOpenListener;
import at.bravalia.anyline.camera.CutoutUpdateListener;
import at.bravalia.anyline.camera.VisualFeedbackConfig;
import at.bravalia.anyline.modules.barcode.NativeBarcodeResultListener;

public class EnergyScanView extends View {

    private static final String TAG = EnergyScanView.class.getSimpleName();

    public enum ScanMode {
        ANALOG_METER, DIGITAL_METER, HEAT_METER_4, HEAT_METER_5, HEAT_METER_6, BARCODE
    }

    /**
     * Cutout settings. The offset Y is the cutout's top in preview pixels; it is negative until
     * the view is first laid out, which then centres the cutout and stores its top here.
     */
    public static class Config {
        private final VisualFeedbackConfig visualFeedbackConfig = new VisualFeedbackConfig();
        private int cutoutOffsetY = -1;

        public VisualFeedbackConfig getVisualFeedbackConfig() {
            return visualFeedbackConfig;
        }

        public int getCutoutOffsetY() {
            return cutoutOffsetY;
        }

        public void setCutoutOffsetY(int cutoutOffsetY) {
            this.cutoutOffsetY = cutoutOffsetY;
        }

        public int getCutoutCornerRadiusInDp() {
            return 4;
        }
    }

    private final Config config = new Config();
    private final CameraController cameraController = new CameraController();
    private ScanMode scanMode = ScanMode.ANALOG_METER;
    private CameraOpenListener cameraOpenListener;
    private CutoutUpdateListener cutoutUpdateListener;
    private EnergyResultListener resultListener;
    private Rect cutoutRect;
    private Rect watermarkRect;
    private boolean cameraRequested;

    public EnergyScanView(Context context) {
        super(context);
    }

    public EnergyScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnergyScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The licence check refuses every key, so scanning never starts and no result is handed on.
     * The listener is only kept.
     */
    public void initAnyline(String licenseKey, EnergyResultListener listener) {
        resultListener = listener;
        Log.e(TAG, "Licence key refused: scanning stays off.");
    }

    /**
     * The listener given to initAnyline. The view itself never calls it.
     */
    public EnergyResultListener getResultListener() {
        return resultListener;
    }

    public void setScanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
        updateCutoutView();
    }

    public ScanMode getScanMode() {
        return scanMode;
    }

    public Config getConfig() {
        return config;
    }

    public void setCameraOpenListener(CameraOpenListener listener) {
        cameraOpenListener = listener;
    }

    public void setCutoutUpdateListener(CutoutUpdateListener listener) {
        cutoutUpdateListener = listener;
    }

    /**
     * This stub ignores both the flag and the listener, so no barcode ever reaches the listener.
     * The real view hands each frame's barcodes to it while detection is on.
     */
    public void enableBarcodeDetection(boolean enable, NativeBarcodeResultListener listener) {
        Log.d(TAG, "Barcode detection " + (enable ? "enabled" : "disabled") + "; no frames are scanned.");
    }

    /**
     * Opens the preview, reported to the CameraOpenListener once the view has a size, but does not
     * scan: the licence was refused.
     */
    public void startScanning() {
        Log.w(TAG, "Not licensed: nothing is scanned.");
        cameraRequested = true;
        post(new Runnable() {
            @Override
            public void run() {
                reportCameraOpened();
            }
        });
    }

    public void cancelScanning() {
        Log.d(TAG, "cancelScanning: nothing is running.");
    }

    /**
     * Fixed at false in this stub. The real view returns true while a scan is running.
     */
    public boolean isRunning() {
        return false;
    }

    public void releaseCameraInBackground() {
        cameraRequested = false;
    }

    public Rect getCutoutRect() {
        return cutoutRect;
    }

    public Rect getWatermarkRect() {
        return watermarkRect;
    }

    /**
     * Preview pixels to view pixels: the preview is the view itself.
     */
    public float getScale() {
        return 1f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reported after the layout pass, so that views the listeners show get laid out.
        post(new Runnable() {
            @Override
            public void run() {
                updateCutoutView();
                reportCameraOpened();
            }
        });
    }

    /**
     * Lays out the cutout from the view's size, the scan mode and the config's offset Y: 4/5 of
     * the width, 3:1 for meters and 2:1 for barcodes, centred horizontally. The watermark is a
     * strip under the cutout's right quarter. Both go to the CutoutUpdateListener.
     */
    public void updateCutoutView() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        int cutoutWidth = width * 4 / 5;
        int cutoutHeight = cutoutWidth / (scanMode == ScanMode.BARCODE ? 2 : 3);
        if (config.cutoutOffsetY < 0) {
            config.cutoutOffsetY = (int) ((height - cutoutHeight) / 2 / getScale());
        }
        int left = (width - cutoutWidth) / 2;
        int top = (int) (config.cutoutOffsetY * getScale());
        cutoutRect = new Rect(left, top, left + cutoutWidth, top + cutoutHeight);
        watermarkRect = new Rect(cutoutRect.right - cutoutWidth / 4, cutoutRect.bottom,
                cutoutRect.right, cutoutRect.bottom + cutoutHeight / 5);
        if (cutoutUpdateListener != null) {
            cutoutUpdateListener.onCutoutUpdate(cutoutRect, watermarkRect);
        }
    }

    private void reportCameraOpened() {
        // Without a size yet, onSizeChanged reports it.
        if (!cameraRequested || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        cameraRequested = false;
        if (cameraOpenListener != null) {
            cameraOpenListener.onCameraOpened(cameraController, getWidth(), getHeight());
        }
    }
}

package at.bravalia.anyline.escan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import at.bravalia.anyline.models.AnylineImage;
import at.bravalia.anyline.modules.energy.EnergyScanView;

import java.io.IOException;
import java.io.InputStream;

/**
 * FallbackReading provides images and results for a given scan mode.
 */

public class FallbackReading {

    private final static String FALLBACK_CUSTOMER_ID = "01241385";
    private static String TAG = FallbackReading.class.getSimpleName();

    /**
     * Returns the fallback image for a given scan mode.
     *
     * @param context context for getting the bitmap
     * @param mode    the {@link EnergyScanView.ScanMode}
     * @return an {@link AnylineImage} for the given scan mode
     */
    public static AnylineImage getFallbackFullImage(Context context, EnergyScanView.ScanMode mode) {
        // Only analog, digital and heat meter modes have assets. If the asset cannot be read, the
        // bitmap inside the returned image is null.
        return new AnylineImage(getBitmap(context, FALLBACK_IMAGE.getFullImagePath(mode)));
    }

    /**
     * Returns the fallback cutout image for a given scan mode.
     * @param context context for getting the bitmap
     * @param mode    the {@link EnergyScanView.ScanMode}
     * @return an {@link AnylineImage} for the given scan mode
     */
    public static AnylineImage getFallbackCutoutImage(Context context, EnergyScanView.ScanMode mode) {
        return new AnylineImage(getBitmap(context, FALLBACK_IMAGE.getCutoutImagePath(mode)));
    }

    /**
     * Returns the fallback result for a given scan mode.
     *
     * @param mode the {@link EnergyScanView.ScanMode}
     * @return a String with the result
     */
    public static String getFallbackResult(EnergyScanView.ScanMode mode) {
        return FALLBACK_IMAGE.getResult(mode);
    }

    /**
     * The asset is opened twice because the bounds-only pass consumes the first stream. Returns
     * null on IOException.
     */
    private static Bitmap getBitmap(Context context, String path) {
        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getAssets().open(path);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            // Calculate inSampleSize
            Point screenSize = getDisplaySize(context);

            // screenSize.x is the width and screenSize.y the height, matching the parameter order.
            options.inSampleSize = calculateInSampleSize(options, screenSize.x, screenSize.y);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            in = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();


        } catch (IOException e) {
            Log.e(TAG, "Fallback Image missing");
            e.printStackTrace();
        }

        return bitmap;
    }



    private static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Starts at 2, so every image is at least halved, and targets half the screen. Example:
     * 4320x7680 on a 1080x1920 screen yields 8, giving 540x960. A 4000x3000 image on the same
     * screen stays at 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;


        int inSampleSize = 2;

        if (height > reqHeight / 2 || width > reqWidth / 2) {

            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than half the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight/2
                    && (halfWidth / inSampleSize) >= reqWidth/2) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Asset paths are relative to the assets root. File names contain spaces and must match the
     * asset files exactly.
     */
    private enum FALLBACK_IMAGE {
        //energy meter fallback image
        ELECTRIC("analog electricity meter full.jpg", "analog electricity cutout.png", "83744.9"),
        //digital energy meter fallback image
        DIGITAL("digital meter full.jpg", "digital cutout.png", "12827.3"),
        //gas meter fallback image
        GAS("gas meter 5 full.jpg", "gas meter cutout.jpg", "00613.839"),
        //water meter black fallback image
        WATER_BLACK("water meter black full.png", "water meter black cutout.png", "00000.020"),

        //water meter white fallback image
        WATER_WHITE("water meter white full.jpg", "water white cutout.png", "00626.451");

        /**
         * Instance initializers run before the constructor body, so dir is already set when the
         * paths are built.
         */
        private String dir = "fallback_images/";
        private String fullPath;
        private String cutoutPath;
        private String result;

        FALLBACK_IMAGE(String fullName, String cutoutName, String result) {
            this.fullPath = dir + fullName;
            this.cutoutPath = dir + cutoutName;
            this.result = result;
        }

        /**
         * Returns the full image path for the given scan mode
         *
         * @param mode the {@link EnergyScanView.ScanMode}
         * @return Path to that image
         */
        public static String getFullImagePath(EnergyScanView.ScanMode mode) {
            String fullPath = null;

            // A null mode throws NullPointerException from the switch. Modes not listed return
            // null.
            switch (mode) {
                // for electricity
                case ANALOG_METER:
                    fullPath = ELECTRIC.fullPath;
                    break;

                //for digital and heat meters
                case DIGITAL_METER:
                case HEAT_METER_4:
                case HEAT_METER_5:
                case HEAT_METER_6:
                    fullPath = DIGITAL.fullPath;
                    break;
            }

            return fullPath;
        }

        /**
         * Returns the cutout image path for the given scan mode
         *
         * @param mode the {@link EnergyScanView.ScanMode}
         * @return Path to that image
         */
        public static String getCutoutImagePath(EnergyScanView.ScanMode mode) {
            String cutoutPath = null;

            switch (mode) {
                case ANALOG_METER:
                    cutoutPath = ELECTRIC.cutoutPath;
                    break;
                case DIGITAL_METER:
                case HEAT_METER_4:
                case HEAT_METER_5:
                case HEAT_METER_6:
                    cutoutPath = DIGITAL.cutoutPath;
                    break;
            }

            return cutoutPath;
        }

        /**
         * Returns the result for the given scan mode
         *
         * @param mode the {@link EnergyScanView.ScanMode}
         * @return the result as a String
         */
        public static String getResult(EnergyScanView.ScanMode mode) {
            // Results are kept as text so leading zeros and the decimal point survive, for example
            // "00613.839".
            String result = null;

            switch (mode) {
                case ANALOG_METER:
                    result = ELECTRIC.result;
                    break;
                case DIGITAL_METER:
                case HEAT_METER_4:
                case HEAT_METER_5:
                case HEAT_METER_6:
                    result = DIGITAL.result;
                    break;
            }

            return result;
        }
    }

    public static String getFallbackCustomerID() {
        return FALLBACK_CUSTOMER_ID;
    }

}

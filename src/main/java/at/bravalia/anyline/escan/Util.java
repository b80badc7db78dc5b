/*
 * Static helpers: dp-to-pixel conversion, rounded-corner bitmaps, saving a reading's two images
 * and its database record under the app's external files folder, recursive deletion, e-mail
 * checks, an unlock contact dialog, and a camera-permission gate for starting activities. The gate
 * spans two calls. startActivityWithPermissionCheck starts the activity at once if camera access
 * is granted; otherwise it requests access and keeps the intent. The activity must pass its
 * onRequestPermissionsResult here, which then starts the kept intent on a grant, or shows a toast
 * on refusal.
 */
package at.bravalia.anyline.escan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.widget.Toast;

import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.model.dto.ReadingWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * Request code that onRequestPermissionsResult matches; results for any other code are
     * ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST = 17;
    /**
     * Set only when permission was missing, and started and cleared once it is granted. Being
     * static, a second pending call replaces the first.
     */
    private static Intent sIntentToStart;

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Rounds dp times density, e.g. 28 dp at density 1.5 gives 42 px.
        int px = Math.round(dp * (displayMetrics.density));
        return px;
    }

    /**
     * Returns a new ARGB_8888 copy with rounded corners and leaves the input untouched. The radius
     * is meter_corner_radius minus 1 dp.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, Context context) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = context.getResources().getDimensionPixelSize(R.dimen.meter_corner_radius) - Util.dpToPx(context, 1);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so pixels outside the rounded shape stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn; the fill colour
        // matters only for its opaque alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Returns silently when the reading is null, its meter id is empty or storage is not ready;
     * getMeter() must not be null. Errors are printed and swallowed, so the caller cannot tell
     * whether the images were saved.
     */
    public static void savePictures(Context context, Reading reading) {

        if (reading == null || TextUtils.isEmpty(reading.getMeter().getId())) {
            return;
        }

        if (!isStorageReady(context)) {
            return;
        }

        Date date = new Date();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(date);
        try {
            // Files are named READING_METER_ or READING_FULL_ plus meter id and a timestamp to the
            // second, with no extension. Two saves for the same meter in the same second overwrite
            // each other.
            String meterImgPath = getBasePath(context) + "READING_METER_" + reading.getMeter().getId() + "_" + timeStamp;
            String fullImgPath = getBasePath(context) + "READING_FULL_" + reading.getMeter().getId() + "_" + timeStamp;

            File meterFile = new File(meterImgPath);
            // Creates the readings folder if it is missing.
            meterFile.getParentFile().mkdirs();
            File fullFile = new File(fullImgPath);
            fullFile.getParentFile().mkdirs();

            reading.getScanImage().save(meterFile, 100);
            reading.getFullImage().save(fullFile, 100);
            // Local paths are set only after both images have saved.
            reading.setScanImageLocalPath(meterImgPath);
            reading.setFullImageLocalPath(fullImgPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new database row id, or -1 when nothing was saved. Because savePictures handles
     * its own errors, the record is still saved when an image fails, with the image paths left as
     * they were.
     */
    public static long saveReading(Context context, Reading reading)
    {
        long result = -1l;
        if(reading == null || TextUtils.isEmpty(reading.getMeter().getId())) {
            return result;
        }

        if (!isStorageReady(context)) {
            return result;
        }

        try  {

            savePictures(context, reading);

            // Create a new wrapper object and save it to the database
            ReadingWrapper readingWrapper = ReadingWrapper.createFrom(reading);
            if (readingWrapper != null) {

                readingWrapper.save();

                // The id is assigned by save().
                result = readingWrapper.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static boolean isStorageReady(Context context) {
        // getExternalFilesDir can return null even when storage is mounted, so both conditions are
        // checked.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && context.getExternalFilesDir(null) != null;
    }

    public static String getBasePath(Context context) {
        // Needs a non-null external files folder; the trailing slash lets callers append file
        // names directly.
        return context.getExternalFilesDir(null).toString() + "/readings/";
    }

    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // Children go first, because File.delete fails on a directory that is not empty;
            // delete results are ignored.
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * A null input is false; otherwise the whole text must match the platform's e-mail pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static void showUnlockDialog(final Activity activity) {
        // The dialog can't be dismissed without a button. Contact opens an e-mail chooser with the
        // address and subject from resources, and the message/rfc822 type limits the choices to
        // e-mail apps.
        new AlertDialog.Builder(activity).setMessage(R.string.unlock_feature_text).setCancelable(false).setPositiveButton(R.string.contact, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity);
                intentBuilder.addEmailTo(activity.getString(R.string.contact_email));
                intentBuilder.setSubject(activity.getString(R.string.contact_email_subject));
                intentBuilder.setType("message/rfc822");
                intentBuilder.startChooser();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Returns true only when access is already granted. Otherwise it starts an asynchronous
     * request and returns false; the answer arrives later in the activity's
     * onRequestPermissionsResult.
     */
    private static boolean checkCameraPermission(FragmentActivity activity) {
        boolean hasPermission = false;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // permission not granted yet, request it

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST);

            // MY_PERMISSIONS_REQUEST is an
            // app-defined int constant. The callback method gets the
            // result of the request.
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    public static void onRequestPermissionsResult(int requestCode,
                                                  @NonNull String permissions[], @NonNull int[] grantResults, FragmentActivity activity) {
        switch (requestCode) {
            // On refusal, or on a cancelled request with empty arrays, the kept intent stays in
            // place, so a later grant still starts it.
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // start the activity that was waiting for the camera permission, if one was kept
                    if (sIntentToStart != null) {
                        activity.startActivity(sIntentToStart);
                        sIntentToStart = null;
                    }

                } else {
                    // permission denied
                    Toast.makeText(activity, R.string.error_no_camera_permission, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    public static void startActivityWithPermissionCheck(Intent mainIntent, FragmentActivity activity) {
        if (Util.checkCameraPermission(activity))
        {
            // With access already granted, the activity starts at once and nothing is kept.
            activity.startActivity(mainIntent);
        }
        else
        {
            sIntentToStart = mainIntent;
        }
    }

    public static void startActivityWithPermissionCheck(FragmentActivity activity, Class<?> activityClass) {
        // Convenience overload that builds an explicit intent for the given activity class.
        Intent i = new Intent(activity, activityClass);
        startActivityWithPermissionCheck(i, activity);
    }
}

package at.bravalia.anyline.escan.host;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's storage, for Robolectric: external storage reads as mounted, as on a phone with
 * storage, instead of Robolectric's default "removed".
 */
@Implements(Environment.class)
public class ShadowMountedEnvironment extends ShadowEnvironment {

    static {
        setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Implementation
    protected static String getExternalStorageState() {
        return ShadowEnvironment.getExternalStorageState();
    }

    @Resetter
    public static void reset() {
        ShadowEnvironment.reset();
        setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
}

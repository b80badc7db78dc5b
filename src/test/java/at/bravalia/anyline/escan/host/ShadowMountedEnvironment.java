/*
 * Makes external storage report as mounted under Robolectric, so code that checks it before
 * writing files goes ahead.
 */
package at.bravalia.anyline.escan.host;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's storage, for Robolectric: external storage reads as mounted, as on a phone with
 * storage, instead of Robolectric's default "removed". Robolectric resets its own environment
 * state after every test (and calls no resetter of a shadow named in robolectric.properties), so
 * the state is answered here rather than set once.
 */
@Implements(Environment.class)
public class ShadowMountedEnvironment extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }
}

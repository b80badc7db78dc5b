/*
 * Each test starts from a set-up ChooseProviderActivity and clicks a provider entry; the activity
 * asks for the camera permission when it lacks it and starts ScanActivity with the chosen Provider
 * once it has it. choose plays the system's part: it checks the request, sets the permission on
 * the application and then calls onRequestPermissionsResult with the request's own code and
 * permissions, as the framework would.
 */
package at.bravalia.anyline.escan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.model.Provider;
import at.bravalia.anyline.escan.util.AppSingletons;

/** Choosing a provider opens its scan screen once the camera may be used. */
@RunWith(RobolectricTestRunner.class)
public class ChooseProviderJobTest {

    private ChooseProviderActivity activity;

    @Before
    public void setUp() throws Exception {
        AppSingletons.renew();
        activity = Robolectric.buildActivity(ChooseProviderActivity.class).setup().get();
    }

    /** Clicks the entry, then answers the permission request as the system does. */
    private void choose(int entry, int answer) {
        // idle() lets the click's posted work, including the permission request, run before the
        // request is inspected.
        activity.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // the system's permission prompt is shown, not the scan screen
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // The permission state is set on the application before the callback, so any check the
        // activity repeats there agrees with the answer.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        }
        // The result array holds one entry matching the single requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
    }

    @Test
    public void analogOpensItsScanScreenOnceTheCameraIsAllowed() {
        choose(R.id.analog, PackageManager.PERMISSION_GRANTED);

        // choose already took the prompt's intent, so the next started activity is the scan
        // screen.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(Provider.ANALOG, scan.getSerializableExtra(ScanActivity.EXTRA_PROVIDER_NAME));
        // Building ScanActivity from the recorded intent checks that the provider extra alone is
        // enough for it to show that provider's icon.
        ScanActivity scanActivity = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        assertEquals(Provider.ANALOG.getIcon(), shadowOf(((ImageView)
                scanActivity.findViewById(R.id.provider_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deniedCameraToastsAndAllowedCameraOpensDigitalAtOnce() {
        // After a denial nothing is started and a toast says the camera permission is missing.
        choose(R.id.digital, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_no_camera_permission), ShadowToast.getTextOfLatestToast());

        // With the permission already held, a click starts ScanActivity directly, with no request
        // and no prompt intent before it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.digital).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(Provider.DIGITAL, scan.getSerializableExtra(ScanActivity.EXTRA_PROVIDER_NAME));
    }
}

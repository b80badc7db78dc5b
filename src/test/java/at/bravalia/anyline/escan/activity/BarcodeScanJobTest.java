/*
 * Builds SimpleBarcodeScanActivity once per test and ends it in each of its two ways: a result
 * delivered to its EnergyScanView's listener, or the skip button on its help overlay.
 * assertReturned checks both through the result Robolectric recorded when the activity finished.
 */
package at.bravalia.anyline.escan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.util.AppSingletons;
import at.bravalia.anyline.modules.energy.EnergyResult;
import at.bravalia.anyline.modules.energy.EnergyScanView;

/** The barcode scan returns the scanned code, or the fallback customer's on skip. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanJobTest {

    private SimpleBarcodeScanActivity activity;

    @Before
    public void setUp() throws Exception {
        AppSingletons.renew();
        activity = Robolectric.buildActivity(SimpleBarcodeScanActivity.class).setup().get();
    }

    /**
     * The default given to getBooleanExtra is the opposite of the expected value, so a missing
     * extra fails the check instead of passing by default.
     */
    private void assertReturned(String code, boolean scanned) {
        ShadowActivity shadow = shadowOf(activity);
        // The activity must finish itself, not just set a result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(code, result.getStringExtra(SimpleBarcodeScanActivity.EXTRA_BARCODE_RESULT));
        assertEquals(scanned, result.getBooleanExtra(ResultActivity.KEY_SHOW_BARCODE, !scanned));
    }

    @Test
    public void scannedBarcodeIsReturned() {
        EnergyScanView view = (EnergyScanView) activity.findViewById(R.id.energy_scan_view);
        // a meter frame is not taken for the barcode
        view.getResultListener().onResult(new EnergyResult(null, 0, null, null, EnergyScanView.ScanMode.DIGITAL_METER, "12827.3"));
        // A result in a meter scan mode leaves the activity open, still waiting for a barcode.
        assertFalse(activity.isFinishing());

        // A BARCODE result ends the activity with the scanned text returned unchanged and
        // KEY_SHOW_BARCODE true.
        view.getResultListener().onResult(new EnergyResult(null, 0, null, null, EnergyScanView.ScanMode.BARCODE, "9120001234567"));
        assertReturned("9120001234567", true);
    }

    @Test
    public void skipReturnsTheFallbackCode() {
        // The overlay fragment's view is only there once posted work has run, so the looper is
        // idled before the skip button is looked up; the second idle lets the click's result and
        // finish run.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().findFragmentById(R.id.overlay_fragment).getView()
                .findViewById(R.id.help_overlay_skip_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On skip the fallback customer's code is returned with KEY_SHOW_BARCODE false, marking it
        // as not scanned.
        assertReturned("4306627", false);
    }
}

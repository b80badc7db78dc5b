/*
 * Drives ScanActivity for the analog and digital providers and checks the Reading it hands to
 * ResultActivity. Camera results are simulated by calling the result listener the screen
 * registered on its EnergyScanView. The help overlay's skip button gives a reading built from the
 * fallback result. After each scan, the started intent must target ResultActivity with a barcode
 * flag that is true for a scan and false for a skip. The reading is read from MyApplication's
 * current reading, and every helper drains the main looper so posted work has run before the
 * checks.
 */
package at.bravalia.anyline.escan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import at.bravalia.anyline.escan.MyApplication;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.model.Meter;
import at.bravalia.anyline.escan.model.Provider;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.util.AppSingletons;
import at.bravalia.anyline.models.AnylineImage;
import at.bravalia.anyline.modules.energy.EnergyResult;
import at.bravalia.anyline.modules.energy.EnergyScanView;


/** Scanning a meter hands a Reading to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanMeterJobTest {

    @Before
    public void setUp() throws Exception {
        AppSingletons.renew();
    }

    private static ScanActivity start(Provider provider) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)
                .putExtra(ScanActivity.EXTRA_PROVIDER_NAME, provider);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Hands a camera result to the listener that the screen registered with the scan view. */
    private static void scan(ScanActivity activity, EnergyScanView.ScanMode mode, String value) {
        // A 30 by 10 bitmap is enough to give non-null cutout and full images; the same image
        // object is passed for both.
        AnylineImage image = new AnylineImage(Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888));
        ((EnergyScanView) activity.findViewById(R.id.energy_scan_view)).getResultListener()
                .onResult(new EnergyResult(null, 0, image, image, mode, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ResultActivity intent started last, and the reading it is to show. */
    private static Reading handedOn(ScanActivity activity, boolean scanned) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        // The default is the opposite of the expected flag, so a missing extra fails this check
        // just as a wrong value does.
        assertEquals(scanned, next.getBooleanExtra(ResultActivity.KEY_SHOW_BARCODE, !scanned));
        // The reading is not on the intent; the scan screen leaves it on the application object
        // for ResultActivity to pick up.
        return ((MyApplication) activity.getApplication()).getCurrentReading();
    }

    private static void click(ScanActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void skip(ScanActivity activity) {
        // The skip button lives in the overlay fragment's view, not the activity's layout, so it
        // is reached through the fragment manager.
        activity.getFragmentManager().findFragmentById(R.id.overlay_fragment).getView()
                .findViewById(R.id.help_overlay_skip_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void analogSkipHandsTheFallbackReadingToTheResultScreen() {
        ScanActivity activity = start(Provider.ANALOG);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tariff_radio_group).getVisibility());
        // A width above zero shows the tariff group was laid out, not only marked visible.
        assertTrue(activity.findViewById(R.id.tariff_radio_group).getWidth() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.toggle).getVisibility());

        skip(activity);

        // peek leaves the intent queued for handedOn to take, and keeps a copy to build
        // ResultActivity from at the end.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        Reading reading = handedOn(activity, false);
        assertEquals(Meter.Type.ANALOG, reading.getMeter().getMeterType());
        // A skip in single tariff mode gives the fallback value 83744.9, both images, and no
        // second tariff reading.
        assertEquals("83744.9", reading.getLastReading().getValueString());
        assertNotNull(reading.getScanImage().getBitmap());
        assertNotNull(reading.getFullImage().getBitmap());
        assertNull(reading.getLastReadingSecondTariff());
        assertNotNull(Robolectric.buildActivity(ResultActivity.class, next).setup().get());
    }

    @Test
    public void analogDoubleTariffTakesTwoResults() {
        ScanActivity activity = start(Provider.ANALOG);
        click(activity, R.id.radio_double);
        TextView inactive = (TextView) activity.findViewById(R.id.inactive_energy_scan_view);
        assertEquals(View.VISIBLE, inactive.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tariff_help_view).getVisibility());

        scan(activity, EnergyScanView.ScanMode.ANALOG_METER, "1234.5");
        assertEquals("1234.5", inactive.getText().toString());
        // In double tariff mode the first result only fills the inactive view and starts nothing.
        // The second result completes the pair, and the first scan becomes the first tariff.
        assertNull(shadowOf(activity).getNextStartedActivity());

        scan(activity, EnergyScanView.ScanMode.ANALOG_METER, "678.9");
        Reading reading = handedOn(activity, true);
        assertEquals(Meter.Type.ANALOG, reading.getMeter().getMeterType());
        assertEquals("1234.5", reading.getLastReading().getValueString());
        assertEquals("678.9", reading.getLastReadingSecondTariff().getValueString());
        assertNotNull(reading.getScanImageSecondTariff());
    }

    @Test
    public void aPauseOnTheFirstTariffKeepsScanningIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)
                .putExtra(ScanActivity.EXTRA_PROVIDER_NAME, Provider.ANALOG);
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        ScanActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.radio_double);
        // Pausing and resuming after choosing double tariff must not reset the step, so the first
        // result still goes to the first tariff.
        controller.pause().resume();

        scan(activity, EnergyScanView.ScanMode.ANALOG_METER, "1234.5");
        assertEquals("1234.5", ((TextView) activity.findViewById(R.id.inactive_energy_scan_view)).getText().toString());
        scan(activity, EnergyScanView.ScanMode.ANALOG_METER, "678.9");
        Reading reading = handedOn(activity, true);
        assertEquals("1234.5", reading.getLastReading().getValueString());
        assertEquals("678.9", reading.getLastReadingSecondTariff().getValueString());
    }

    @Test
    public void oneSkipFillsBothTariffs() {
        ScanActivity activity = start(Provider.ANALOG);
        click(activity, R.id.radio_double);
        skip(activity);
        Reading reading = handedOn(activity, false);
        assertEquals("83744.9", reading.getLastReading().getValueString());
        // In double tariff mode one skip puts the fallback value in both tariffs, and the barcode
        // flag is false.
        assertEquals("83744.9", reading.getLastReadingSecondTariff().getValueString());
    }

    @Test
    public void digitalToggleAndDigitGroupPickTheMeter() {
        ScanActivity activity = start(Provider.DIGITAL);
        View digits = activity.findViewById(R.id.digits_radio_group);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toggle).getVisibility());
        assertEquals(View.GONE, digits.getVisibility());

        // a barcode frame is no meter reading
        scan(activity, EnergyScanView.ScanMode.BARCODE, "4711");
        assertNull(shadowOf(activity).getNextStartedActivity());

        scan(activity, EnergyScanView.ScanMode.DIGITAL_METER, "12827.3");
        assertEquals(Meter.Type.ELECTRIC_DIGITAL, handedOn(activity, true).getMeter().getMeterType());

        // The toggle switches to heat meters and shows the digit group. The default 4+3 gives
        // HEAT_4, 5+3 gives HEAT_5 and 6+3 gives HEAT_6, each checked with a matching scan mode.
        click(activity, R.id.toggle);
        assertEquals(View.VISIBLE, digits.getVisibility());
        scan(activity, EnergyScanView.ScanMode.HEAT_METER_4, "1234.567");
        assertEquals(Meter.Type.HEAT_4, handedOn(activity, true).getMeter().getMeterType());
        click(activity, R.id.radio_heat_5_3);
        scan(activity, EnergyScanView.ScanMode.HEAT_METER_5, "12345.678");
        assertEquals(Meter.Type.HEAT_5, handedOn(activity, true).getMeter().getMeterType());
        click(activity, R.id.radio_heat_6_3);
        scan(activity, EnergyScanView.ScanMode.HEAT_METER_6, "123456.789");
        Reading reading = handedOn(activity, true);
        assertEquals(Meter.Type.HEAT_6, reading.getMeter().getMeterType());
        assertEquals("123456.789", reading.getLastReading().getValueString());

        click(activity, R.id.toggle);
        assertEquals(View.GONE, digits.getVisibility());
        scan(activity, EnergyScanView.ScanMode.DIGITAL_METER, "42.0");
        assertEquals(Meter.Type.ELECTRIC_DIGITAL, handedOn(activity, true).getMeter().getMeterType());
        // a decimal comma reads as a point
        scan(activity, EnergyScanView.ScanMode.DIGITAL_METER, "12827,3");
        assertEquals(12827.3f, handedOn(activity, true).getLastReading().getValue(), 0.01f);

        // back to heat: the digit group shows 4+3 again, as the scan does
        click(activity, R.id.toggle);
        // Although 6+3 was the last choice, switching back to heat checks 4+3 again, and a skip
        // then yields HEAT_4.
        assertEquals(R.id.radio_heat_4_3, ((RadioGroup) digits).getCheckedRadioButtonId());
        skip(activity);
        assertEquals(Meter.Type.HEAT_4, handedOn(activity, false).getMeter().getMeterType());
    }

    @Test
    public void missingPlayServicesDialogIsShownOnce() throws Exception {
        // The first start on the digital provider shows a dialog, and a second start shows none,
        // so the shown-once state outlives the first activity. ShadowDialog.reset clears the
        // latest dialog so that the null check sees only the second start.
        start(Provider.DIGITAL);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        start(Provider.DIGITAL);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backIsLoggedAsAnAbortedScan() {
        ScanActivity activity = start(Provider.ANALOG);
        // Back finishes the screen and writes two log entries: SCAN_ABORTED under Answers and a
        // Not Scanned message under IntercomUtil.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(logged("Answers", "custom event: SCAN_ABORTED"));
        assertTrue(logged("IntercomUtil", "Not Scanned "));
    }

    private static boolean logged(String tag, String start) {
        // Returns true as soon as any message under the tag starts with the prefix, and false if
        // none does.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}

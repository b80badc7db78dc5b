/*
 * Exercises ResultActivity the way the scan screen opens it. A Reading is built from the fallback
 * scan images and value and put on MyApplication as the current reading, and the intent carries
 * only the barcode flag. Helpers drain the main looper after every start and click so posted work
 * has run before assertions, read a MeterValueView's wheels back as text, and tap a digit wheel's
 * upper or lower half to turn it. The tests cover the single and double tariff layouts, the
 * correction dialog's accept and cancel, and barcode identification through
 * SimpleBarcodeScanActivity. They also cover the screen's exit paths.
 */
package at.bravalia.anyline.escan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.bravalia.anyline.escan.MeterPicker;
import at.bravalia.anyline.escan.MeterValueView;
import at.bravalia.anyline.escan.MyApplication;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.dialog.MeterValueEditDialog;
import at.bravalia.anyline.escan.model.Meter;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.model.ReadingValue;
import at.bravalia.anyline.escan.util.FallbackReading;
import at.bravalia.anyline.escan.util.AppSingletons;
import at.bravalia.anyline.modules.energy.EnergyResult;
import at.bravalia.anyline.modules.energy.EnergyScanView;

import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The result screen in normal mode, started as ScanActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultScreenJobTest {

    @Before
    public void setUp() throws Exception {
        AppSingletons.renew();
    }

    private static final EnergyScanView.ScanMode MODE = EnergyScanView.ScanMode.ANALOG_METER;

    /** A reading as ScanActivity.setupResult builds it from a scan's result and images. */
    private static Reading scanned(EnergyScanView.ScanMode mode, Meter.Type type, String barcode) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Reading reading = new Reading();
        reading.setScanImage(FallbackReading.getFallbackCutoutImage(app, mode));
        reading.setFullImage(FallbackReading.getFallbackFullImage(app, mode));
        reading.setMeter(new Meter(null, type));
        reading.setLastReading(new ReadingValue(FallbackReading.getFallbackResult(mode), new Date(), barcode));
        return reading;
    }

    /** Hands the reading on as ScanActivity does: through MyApplication, with the barcode flag. */
    private static ResultActivity start(Reading reading, boolean showBarcode) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The reading travels through the application object, not the intent, so it must be set
        // before the activity is built.
        app.setCurrentReading(reading);
        // The extra key is written out as a literal here; it must match the key ResultActivity
        // reads, or the flag given here is not seen.
        Intent intent = new Intent(app, ResultActivity.class).putExtra("key_show_barcode", showBarcode);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs everything queued on the main looper, so handlers posted by setup or a click have
        // run before the test looks at views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        // performClick fires a listener even on a hidden view, so visibility is asserted first;
        // otherwise a click on a button the user cannot see would pass unnoticed.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.performClick());
        idle();
    }

    /** The digits of the wheels as the user reads them, the comma included. */
    static String shown(MeterValueView view) {
        // Wheels contribute their current digit and every other child is read as a TextView, such
        // as the comma. Five wheels 8 3 7 4 4, a comma and a wheel at 9 give 83744,9.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            text.append(child instanceof MeterPicker ? String.valueOf(((MeterPicker) child).getValue())
                    : ((TextView) child).getText());
        }
        return text.toString();
    }

    /** A tap on the upper (up) or lower half of a digit wheel. */
    static void tap(MeterPicker picker, boolean up) {
        // y = 0 is the wheel's top edge and y = height its bottom edge, with x fixed at 5. Down
        // and up at the same point 50 ms apart make a tap, not a drag. The tests show that tapping
        // the top raises a digit (9 wraps to 0) and tapping the bottom lowers it (9 becomes 8).
        float y = up ? 0 : picker.getHeight();
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, y, 0));
    }

    private static MeterPicker wheel(Dialog dialog, int index) {
        MeterValueView view = (MeterValueView) dialog.findViewById(R.id.meter_value_view);
        // Only MeterPicker children are counted, starting from -1 so the first wheel is index 0
        // and the comma is skipped. Index 5 is the sixth wheel, the last digit of a value like
        // 83744,9.
        int pickers = -1;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof MeterPicker && ++pickers == index) {
                return (MeterPicker) view.getChildAt(i);
            }
        }
        // An index past the last wheel fails the test with this message instead of a cast on null.
        throw new AssertionError("no wheel " + index);
    }

    @Test
    public void resultScreenShowsCorrectsAndIdentifiesTheReading() throws Exception {
        ResultActivity activity = start(scanned(MODE, Meter.Type.ANALOG, ""), true);
        MeterValueView value = (MeterValueView) activity.findViewById(R.id.meter_value_view);
        // The scanned point 83744.9 is shown with a comma as the decimal mark.
        assertEquals("83744,9", shown(value));
        assertNotNull(((ImageView) activity.findViewById(R.id.image_meter)).getDrawable());

        // the full image opens over the screen and closes on a tap
        View expand = activity.findViewById(R.id.expand_layout);
        click(activity.findViewById(R.id.image_meter_expand));
        assertEquals(View.VISIBLE, expand.getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.expand_to_full_image)).getDrawable());
        click(activity.findViewById(R.id.expand_to_full_image));
        // The main looper clock is advanced by 500 ms before checking, so any delayed hiding of
        // the full image has run by then; a plain idle does not move the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, expand.getVisibility());

        // set locks the value and offers done and correct
        click(activity.findViewById(R.id.button_set));
        assertEquals(View.GONE, activity.findViewById(R.id.button_rescan).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_set).getVisibility());
        // After set, the first wheel is disabled, so the value can only change through the correct
        // button from here on.
        assertFalse(value.getChildAt(0).isEnabled());

        // correct: the last wheel turned down, accepted, redraws the value
        click(activity.findViewById(R.id.button_correct));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MeterValueEditDialog && dialog.isShowing());
        // The last wheel turned down and accepted changes 83744,9 to 83744,8 on the screen itself,
        // not only in the dialog.
        tap(wheel(dialog, 5), false);
        click(dialog.findViewById(R.id.accept_button));
        assertFalse(dialog.isShowing());
        assertEquals("83744,8", shown(value));

        // identify meter: no barcode yet, the barcode scan returns one
        TextView barcode = (TextView) activity.findViewById(R.id.barcode_value);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.barcode_no_data).getVisibility());
        click(activity.findViewById(R.id.button_identify_meter));
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        SimpleBarcodeScanActivity scanner = Robolectric.buildActivity(SimpleBarcodeScanActivity.class, scan).setup().get();
        ((EnergyScanView) scanner.findViewById(R.id.energy_scan_view)).getResultListener()
                .onResult(new EnergyResult(null, 0, null, null, EnergyScanView.ScanMode.BARCODE, "9001234"));
        assertTrue(scanner.isFinishing());
        // The scanner's result is delivered back by hand, paired with the intent that was started
        // for result, as the framework would do between the two activities.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        idle();
        assertEquals("9001234", barcode.getText().toString());
        assertEquals(View.VISIBLE, barcode.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.barcode_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_identify_meter).getVisibility());
        // The corrected value survives the barcode round trip and is not reset to the scanned one.
        assertEquals("83744,8", shown(value));

        // live chat opens the messenger, done goes back to the provider choice
        click(activity.findViewById(R.id.button_live_chat));
        assertTrue(ShadowLog.getLogsForTag("Intercom").stream().anyMatch(l -> l.msg.startsWith("messenger requested")));
        click(activity.findViewById(R.id.button_done));
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseProviderActivity.class.getName(), done.getComponent().getClassName());
        // The provider choice is started with FLAG_ACTIVITY_CLEAR_TOP and the result screen
        // finishes, so done does not leave the scan screens on the back stack.
        assertTrue((done.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doubleTariffCorrectsEachTariffAndCancelKeepsTheValue() {
        Reading reading = scanned(MODE, Meter.Type.ANALOG, "4711");
        // The second tariff reuses the first tariff's images; any non-null images are enough to
        // bring up the second tariff's views.
        reading.setScanImageSecondTariff(reading.getScanImage());
        reading.setFullImageSecondTariff(reading.getFullImage());
        reading.setLastReadingSecondTariff(new ReadingValue("01234.5", new Date(), "4711"));
        ResultActivity activity = start(reading, true);
        MeterValueView first = (MeterValueView) activity.findViewById(R.id.meter_value_view);
        MeterValueView second = (MeterValueView) activity.findViewById(R.id.meter_value_view_second_tariff);
        assertEquals("01234,5", shown(second));
        // A barcode given with the reading (4711) shows at once, so the identify meter button is
        // hidden.
        assertEquals("4711", ((TextView) activity.findViewById(R.id.barcode_value)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.button_identify_meter).getVisibility());

        // the second tariff's full image replaces the first one's
        click(activity.findViewById(R.id.image_second_tariff_expand));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expand_to_full_image_second_tariff).getVisibility());
        // Only one full image is shown at a time: opening the second tariff's image hides the
        // first one's.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.expand_to_full_image).getVisibility());
        click(activity.findViewById(R.id.expand_to_full_image_second_tariff));

        // the second tariff's correction edits the second value only
        click(activity.findViewById(R.id.button_correct_second_tariff));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The last wheel turned up changes 01234,5 to 01234,6, while the first tariff stays at
        // 83744,9.
        tap(wheel(dialog, 5), true);
        click(dialog.findViewById(R.id.accept_button));
        assertEquals("01234,6", shown(second));
        assertEquals("83744,9", shown(first));

        // a wheel turned up past 9 shows 0; cancel leaves reading and screen as they were
        click(activity.findViewById(R.id.button_correct));
        dialog = ShadowDialog.getLatestDialog();
        tap(wheel(dialog, 5), true);
        // Inside the dialog, turning up from 9 wraps to 0 with no carry into the next wheel:
        // 83744,9 becomes 83744,0.
        assertEquals("83744,0", shown((MeterValueView) dialog.findViewById(R.id.meter_value_view)));
        click(dialog.findViewById(R.id.cancel_button));
        assertFalse(dialog.isShowing());
        // Cancel leaves the reading's value exactly as scanned, checked with a delta of 0.
        assertEquals(83744.9f, reading.getLastReading().getValue(), 0f);
        assertEquals("83744,9", shown(first));

        // Rescan finishes the result screen, returning to whichever screen started it.
        click(activity.findViewById(R.id.button_rescan));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skippedScanShowsNoBarcodeRow() {
        // The barcode flag is false, as after a skipped scan, so all four barcode views are gone.
        // The digital fallback value is 12827,3.
        ResultActivity activity = start(scanned(EnergyScanView.ScanMode.DIGITAL_METER, Meter.Type.ELECTRIC_DIGITAL, ""), false);
        assertEquals("12827,3", shown((MeterValueView) activity.findViewById(R.id.meter_value_view)));
        for (int id : new int[]{R.id.barcode_icon, R.id.barcode_value, R.id.barcode_no_data, R.id.button_identify_meter}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void gasMeterShowsTheDecimalsOfItsReading() {
        Reading reading = scanned(MODE, Meter.Type.GAS, "");
        // A gas reading of 613.25 shows two wheels after the comma, 613,25.
        reading.setLastReading(new ReadingValue("613.25", new Date(), ""));
        assertEquals("613,25", shown((MeterValueView) start(reading, false).findViewById(R.id.meter_value_view)));
    }

    @Test
    public void correctionKeepsAnUneditedNewReadingAndNeedsAScanImage() {
        Reading reading = scanned(MODE, Meter.Type.ANALOG, "");
        // Date 0 differs from the current time, so the later check proves that accepting kept the
        // original date instead of stamping a new one.
        Date taken = new Date(0);
        reading.setNewReading(new ReadingValue("83750.2", taken, ""));
        ResultActivity activity = start(reading, false);
        click(activity.findViewById(R.id.button_correct));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.accept_button));
        // Accepting without turning a wheel leaves the new reading's value string and date as they
        // were.
        assertEquals("83750.2", reading.getNewReading().getValueString());
        assertEquals(taken, reading.getNewReading().getDate());

        // without a scan image the correction closes at once
        reading.setScanImage(null);
        click(activity.findViewById(R.id.button_correct));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Follows a customer self reading from the list screen through the barcode step, the meter scan
 * and the send confirmation to the stored reading, then back to the list and the reading's detail
 * view. Stored readings are counted through ReadingWrapper.listAll, so the checks see what was
 * stored and not only what the screens show. A helper builds a confirmed send screen for the demo
 * customer's meter with a chosen value, which the range and cancel tests use.
 */
package at.bravalia.anyline.escan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.bravalia.anyline.escan.Await;
import at.bravalia.anyline.escan.MyApplication;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.model.dto.ReadingWrapper;
import at.bravalia.anyline.escan.util.DemoDataProvider;
import at.bravalia.anyline.escan.util.FallbackReading;
import at.bravalia.anyline.escan.util.AppSingletons;
import at.bravalia.anyline.modules.energy.EnergyResult;
import at.bravalia.anyline.modules.energy.EnergyScanView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelfReadingJobTest {

    @Before
    public void setUp() throws Exception {
        AppSingletons.renew();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int stored() {
        // Counts every ReadingWrapper record; the tests expect 0 before a send and one more after
        // each send.
        return ReadingWrapper.listAll(ReadingWrapper.class).size();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void scanSendAndViewReading() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The camera permission is granted up front, and the scan button is then expected to start
        // SelfReadingScannerActivity directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CustomerSelfReadingActivity> listController =
                Robolectric.buildActivity(CustomerSelfReadingActivity.class).setup();
        CustomerSelfReadingActivity list = listController.get();
        ListView listView = (ListView) list.findViewById(R.id.list);
        // The list has no adapter while nothing is stored.
        assertNull(listView.getAdapter());

        click(list, R.id.button_scan);
        Intent scanIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(SelfReadingScannerActivity.class.getName(), scanIntent.getComponent().getClassName());
        SelfReadingScannerActivity scanner = Robolectric.buildActivity(SelfReadingScannerActivity.class, scanIntent).setup().get();

        // an unknown barcode: "not found", still in the barcode step
        scanner.onResult(new EnergyResult(null, 0, null, null, EnergyScanView.ScanMode.BARCODE, "99999999"));
        Dialog notFound = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.not_found), message(notFound));
        notFound.dismiss();
        assertEquals(View.GONE, scanner.findViewById(R.id.bottom_container).getVisibility());

        // skip: the fallback customer id picks Maria Huber's meter, skip again scans it
        click(scanner, R.id.help_overlay_skip_button);
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.bottom_container).getVisibility());
        assertEquals("Maria Huber", text(scanner, R.id.name));
        assertEquals("#01241385", text(scanner, R.id.meter_id));
        click(scanner, R.id.help_overlay_skip_button);
        Intent resultIntent = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertTrue(resultIntent.getBooleanExtra(ResultActivity.KEY_MODE_SEND, false));

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, resultIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.send), text(result, R.id.button_send));
        click(result, R.id.button_send);
        assertEquals(View.VISIBLE, result.findViewById(R.id.confirm_msg_container).getVisibility());
        assertTrue(text(result, R.id.confirmation_text_view).contains("Maria Huber"));
        // unconfirmed: accept does nothing
        click(result, R.id.confirm_accept_button);
        assertEquals(0, stored());
        click(result, R.id.confirmation_text_view);
        click(result, R.id.confirm_accept_button);
        // Storing finishes some time after the click, so the test waits for the count to reach 1;
        // a dialog with the received message is then shown.
        Await.until(() -> stored() == 1);
        assertEquals(app.getString(R.string.self_reading_screen_received_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.single_message_text)).getText().toString());
        // After 2 s of looper time the result screen has finished with RESULT_OK. Delivering that
        // result to the scanner makes the scanner finish too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        shadowOf(scanner).receiveResult(resultIntent, Activity.RESULT_OK, null);
        assertTrue(scanner.isFinishing());

        Reading stored = ReadingWrapper.listAll(ReadingWrapper.class).get(0).to();
        assertEquals(83744.9f, stored.getLastReading().getValue(), 0.01f);
        // The stored reading is marked synced, and both of its images were written to local files.
        assertTrue(stored.isSynced());
        assertTrue(new File(stored.getFullImageLocalPath()).isFile());
        assertTrue(new File(stored.getScanImageLocalPath()).isFile());

        // back in the list: the reading shows and opens with its data and image
        listController.pause().resume();
        assertEquals(1, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Reading 1", ((TextView) row.findViewById(R.id.name)).getText().toString());
        listView.performItemClick(row, 0, 0);
        Intent viewIntent = shadowOf(list).getNextStartedActivity();
        ReadingViewActivity view = Robolectric.buildActivity(ReadingViewActivity.class, viewIntent).setup().get();
        assertEquals("Reading 1", text(view, R.id.reading_name));
        assertEquals("Maria Huber", text(view, R.id.name));
        assertEquals("#01241385", text(view, R.id.meter_id));
        // The stored 83744.9 shows rounded, as Last value: 83745.
        assertEquals("Last value: 83745", text(view, R.id.last_value));
        Await.until(() -> ((ImageView) view.findViewById(R.id.meter_image)).getDrawable() != null);
    }

    /** The send screen for Maria Huber's meter with the given value, confirmed. */
    private static ResultActivity confirmedSendScreen(float value) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The first demo reading belongs to Maria Huber's meter; only its value and images are
        // changed here.
        Reading reading = DemoDataProvider.getDemoReadingList(app, false).get(0);
        reading.getLastReading().setValue(value);
        reading.setScanImage(FallbackReading.getFallbackCutoutImage(app, EnergyScanView.ScanMode.ANALOG_METER));
        reading.setFullImage(FallbackReading.getFallbackFullImage(app, EnergyScanView.ScanMode.ANALOG_METER));
        app.setCurrentReading(reading);
        Intent intent = new Intent(app, ResultActivity.class).putExtra(ResultActivity.KEY_MODE_SEND, true);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // Send opens the confirmation and the text click confirms it; pressing accept is left to
        // the caller.
        click(result, R.id.button_send);
        click(result, R.id.confirmation_text_view);
        return result;
    }

    @Test
    public void outOfRangeValueAsksBeforeSending() throws Exception {
        // last 79800 + 80..120 % of 4000 a year: 83000 to 84600, bounds included
        ResultActivity atBound = confirmedSendScreen(84600f);
        // 84600 lies on the upper bound, so it is stored without a question.
        click(atBound, R.id.confirm_accept_button);
        Await.until(() -> stored() == 1);

        // 82999 is one below the lower bound of 83000, so accept shows a question that quotes the
        // value.
        ResultActivity result = confirmedSendScreen(82999f);
        click(result, R.id.confirm_accept_button);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(ask).contains("82999"));
        // The negative answer closes the question, keeps the confirmation on screen, and stores
        // nothing, so the count stays at 1.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertEquals(View.VISIBLE, result.findViewById(R.id.confirm_msg_container).getVisibility());
        assertEquals(1, stored());

        click(result, R.id.confirm_accept_button);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive answer stores the out-of-range value anyway, raising the count to 2.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> stored() == 2);
    }

    @Test
    public void cancellingTheConfirmationReturnsToTheValue() {
        ResultActivity result = confirmedSendScreen(83500f);
        // Cancel hides the confirmation, shows the value again, and starts no other screen.
        click(result, R.id.confirm_cancel_button);
        assertEquals(View.GONE, result.findViewById(R.id.confirm_msg_container).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.meter_container).getVisibility());
        assertNull(shadowOf(result).getNextStartedActivity());
    }
}

/*
 * Walks the workforce flow end to end under Robolectric: the work order list, one order's
 * customers, a customer's details with notes editing, the identify-then-scan scanner, the save
 * screen, and syncing unsynced readings. Screens are opened by hand from the intent each previous
 * screen started. Results are handed back with receiveResult. Every check of stored state reads it
 * fresh through DemoDataProvider, so it proves persistence and not just in-memory changes. The
 * smaller tests start the scanner or the result screen directly, to check a missing customer code,
 * a four-digit heat meter, and notes editing from the save screen.
 */
package at.bravalia.anyline.escan.activity;

import static at.bravalia.anyline.escan.activity.SelfReadingJobTest.click;
import static at.bravalia.anyline.escan.activity.SelfReadingJobTest.message;
import static at.bravalia.anyline.escan.activity.SelfReadingJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.bravalia.anyline.escan.Await;
import at.bravalia.anyline.escan.MyApplication;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.scanner.CustomerIdentifyScannerActivity;
import at.bravalia.anyline.escan.model.Meter;
import at.bravalia.anyline.escan.model.Order;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.util.DemoDataProvider;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkforceJobTest {

    @Before
    public void setUp() throws Exception {
        AppSingletons.renew();
    }

    /**
     * Asks the adapter for a new view (convertView null), so the row shows the adapter's current
     * data without any layout pass on the ListView.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Fails right away if the started intent targets a different activity than expected, then
     * builds that activity with the same intent so it sees the caller's extras.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void editNotesScanSaveAndSync() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The camera permission is granted up front, so the scanner activity opened later already
        // has it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DemoDataProvider.getOrders(app); // the menu seeds the orders at the app's start
        // The controller is kept so the list can be paused and resumed later, which refreshes the
        // counts and status after the second order changes.
        ActivityController<WorkOrdersActivity> ordersController = Robolectric.buildActivity(WorkOrdersActivity.class).setup();
        WorkOrdersActivity orders = ordersController.get();
        ListView orderList = (ListView) orders.findViewById(R.id.list);
        assertEquals(2, orderList.getAdapter().getCount());
        // "0/4" is the count of scanned readings over all readings in order 1, before any scan.
        assertEquals("0/4", rowText(orderList, 0, R.id.count));
        assertEquals("All reports are synced", text(orders, R.id.status));
        assertEquals(View.GONE, orders.findViewById(R.id.sync_button).getVisibility());

        orderList.performItemClick(row(orderList, 0), 0, 0);
        WorkOrderActivity order = open(WorkOrderActivity.class, shadowOf(orders).getNextStartedActivity());
        // The order id is read from the extra the list put in; -1 only shows up if the extra is
        // missing, and the later lookups by that id would then fail.
        long orderId = order.getIntent().getLongExtra(WorkOrderActivity.KEY_ORDER_ID, -1);
        assertEquals("Work order 1", text(order, R.id.order_name));
        ListView customers = (ListView) order.findViewById(R.id.list);
        assertEquals(4, customers.getAdapter().getCount());
        assertEquals("Maria Huber", rowText(customers, 0, R.id.name));
        assertEquals("#01241385", rowText(customers, 0, R.id.number));

        // the customer's details; notes edited in NotesActivity are saved into the order
        customers.performItemClick(row(customers, 0), 0, 0);
        CustomerActivity customer = open(CustomerActivity.class, shadowOf(order).getNextStartedActivity());
        assertEquals("Maria Huber", text(customer, R.id.name));
        assertEquals("Hauptstrasse 12, 1010 Wien", text(customer, R.id.address));
        assertEquals("Last value: 79800", text(customer, R.id.last_value));
        assertEquals("Meter in the basement, the key is with the caretaker.", text(customer, R.id.notes));
        click(customer, R.id.notes_edit_button);
        // The notes screen is started for a result. The test finishes it and hands its result code
        // and data back to the customer screen, which saves the edited notes into the order.
        ShadowActivity.IntentForResult notesRequest = shadowOf(customer).getNextStartedActivityForResult();
        NotesActivity notes = open(NotesActivity.class, notesRequest.intent);
        ((EditText) notes.findViewById(R.id.notes_edit)).setText("Ring twice");
        notes.finish();
        shadowOf(customer).receiveResult(notesRequest.intent, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());
        // Reloads the order by id, so this checks that the note was stored, not only shown.
        assertEquals("Ring twice", DemoDataProvider.getOrderById(app, orderId).getReadings().get(0).getInformation());

        // start: the barcode (skip) identifies Maria Huber, the meter scan (skip) opens the save screen
        click(order, R.id.button_start);
        CustomerIdentifyScannerActivity scanner = open(CustomerIdentifyScannerActivity.class, shadowOf(order).getNextStartedActivity());
        // The first skip plays the barcode step and shows the identified customer. The second skip
        // plays the meter scan and starts the save screen for a result.
        click(scanner, R.id.help_overlay_skip_button);
        assertEquals("Maria Huber", text(scanner, R.id.name));
        click(scanner, R.id.help_overlay_skip_button);
        ShadowActivity.IntentForResult resultRequest = shadowOf(scanner).getNextStartedActivityForResult();
        // KEY_MODE_SAVE set to true is what makes the result screen label its button "Save".
        assertTrue(resultRequest.intent.getBooleanExtra(ResultActivity.KEY_MODE_SAVE, false));
        ResultActivity result = open(ResultActivity.class, resultRequest.intent);
        assertEquals("Save", text(result, R.id.button_send));
        assertEquals("Ring twice", text(result, R.id.notes));
        click(result, R.id.button_send);
        assertEquals("Saved", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.single_message_text)).getText().toString());
        // Saving shows a "Saved" dialog. Idling the main looper for two seconds runs the work
        // posted with a delay, after which the result screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(result.isFinishing());
        // The result is handed back with null data. The scanner then hides its bottom container
        // and returns to barcode mode, which the unknown code below checks again.
        shadowOf(scanner).receiveResult(resultRequest.intent, shadowOf(result).getResultCode(), null);
        assertEquals(View.GONE, scanner.findViewById(R.id.bottom_container).getVisibility());
        // back in barcode mode the scanner identifies afresh
        scanner.onResult(new EnergyResult(null, 0, null, null, EnergyScanView.ScanMode.BARCODE, "05128374"));
        // The code belongs to no reading of order 1, so identification fails with the not_found
        // message and the bottom container stays hidden.
        assertEquals(app.getString(R.string.not_found), message(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, scanner.findViewById(R.id.bottom_container).getVisibility());

        // The saved reading is scanned but not synced. It holds the scanned value (compared within
        // 0.01), keeps the edited notes, and has written its full image to a real file.
        Reading saved = DemoDataProvider.getOrderById(app, orderId).getReadings().get(0);
        assertTrue(saved.isScanned());
        assertFalse(saved.isSynced());
        assertEquals(83744.9f, saved.getLastReading().getValue(), 0.01f);
        assertEquals("Ring twice", saved.getInformation());
        assertTrue(new File(saved.getFullImageLocalPath()).isFile());
        CustomerActivity again = open(CustomerActivity.class, customer.getIntent());
        // The meter image loads asynchronously, so the test polls until the ImageView has a
        // drawable instead of checking once.
        Await.until(() -> ((ImageView) again.findViewById(R.id.meter_image)).getDrawable() != null);

        // with a reading of order 2 unsynced too, sync sends both orders in turn and shows synced
        Order second = DemoDataProvider.getOrders(app).get(1);
        second.getReadings().get(0).setSynced(false);
        DemoDataProvider.saveOrder(second);
        // After pause and resume, order 1 shows "1/4". The status counts two unsynced reports: the
        // new scan plus the reading of order 2 marked unsynced above.
        ordersController.pause().resume();
        assertEquals("1/4", rowText(orderList, 0, R.id.count));
        assertEquals("2 unsynced reports", text(orders, R.id.status));
        click(orders, R.id.sync_button);
        // Syncing runs in the background, so the test waits for the status text; afterwards the
        // sync button is hidden and every stored order reports synced.
        Await.until(() -> "All reports are synced".equals(text(orders, R.id.status)));
        assertEquals(View.GONE, orders.findViewById(R.id.sync_button).getVisibility());
        for (Order stored : DemoDataProvider.getOrders(app)) {
            assertTrue(stored.isSynced());
        }
    }

    @Test
    public void unknownCustomerCodeIsNotFound() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        DemoDataProvider.getOrders(app); // seeded by the menu, then read by the orders screen
        // The scanner is opened for order 1 only, so customers are searched only among that
        // order's readings.
        long orderId = DemoDataProvider.getOrders(app).get(0).getId();
        Intent intent = new Intent(app, CustomerIdentifyScannerActivity.class)
                .putExtra(CustomerIdentifyScannerActivity.KEY_ORDER_ID, orderId);
        CustomerIdentifyScannerActivity scanner = open(CustomerIdentifyScannerActivity.class, intent);
        // Johann Berger's meter is in order 2 only
        scanner.onResult(new EnergyResult(null, 0, null, null, EnergyScanView.ScanMode.BARCODE, "05128374"));
        assertEquals(app.getString(R.string.not_found), message(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, scanner.findViewById(R.id.bottom_container).getVisibility());
        // a known code inside a longer one is found
        scanner.onResult(new EnergyResult(null, 0, null, null, EnergyScanView.ScanMode.BARCODE, "X02385716Y"));
        assertEquals("Johann Berger", text(scanner, R.id.name));
    }

    @Test
    public void aFourDigitHeatMeterScanOpensTheSaveScreen() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        DemoDataProvider.getOrders(app);
        Order order = DemoDataProvider.getOrders(app).get(0);
        order.getReadings().get(2).setMeter(new Meter("03917264", Meter.Type.HEAT_4));
        DemoDataProvider.saveOrder(order);
        Intent intent = new Intent(app, CustomerIdentifyScannerActivity.class)
                .putExtra(CustomerIdentifyScannerActivity.KEY_ORDER_ID, order.getId());
        CustomerIdentifyScannerActivity scanner = open(CustomerIdentifyScannerActivity.class, intent);
        scanner.onResult(new EnergyResult(null, 0, null, null, EnergyScanView.ScanMode.BARCODE, "03917264"));
        scanner.onResult(new EnergyResult(null, 0, null, null, EnergyScanView.ScanMode.HEAT_METER_4, "1234.567"));
        ShadowActivity.IntentForResult request = shadowOf(scanner).getNextStartedActivityForResult();
        assertTrue(request.intent.getBooleanExtra(ResultActivity.KEY_MODE_SAVE, false));
        // The scanned value string is kept as scanned ("1234.567"), not reformatted, in the
        // reading the app holds as current.
        assertEquals("1234.567", app.getCurrentReading().getLastReading().getValueString());
    }

    @Test
    public void resultNotesOpenTheEditorAndShowTheEditedText() {
        // Sets the current order and reading on the application directly, as the scanner would, so
        // the save screen can be opened without scanning.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Order order = DemoDataProvider.getOrders(app).get(0);
        app.setCurrentOrder(order);
        app.setCurrentReading(order.getReadings().get(1));
        Intent intent = new Intent(app, ResultActivity.class).putExtra(ResultActivity.KEY_MODE_SAVE, true);
        ResultActivity result = open(ResultActivity.class, intent);
        // Reading 1 has no notes yet, so the notes text starts hidden.
        assertEquals(View.GONE, result.findViewById(R.id.notes).getVisibility());
        click(result, R.id.notes_container);
        ShadowActivity.IntentForResult request = shadowOf(result).getNextStartedActivityForResult();
        assertEquals(NotesActivity.class.getName(), request.intent.getComponent().getClassName());
        // A RESULT_OK carrying KEY_NOTES fills the notes text and makes it visible.
        shadowOf(result).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(NotesActivity.KEY_NOTES, "Meter replaced"));
        assertEquals("Meter replaced", text(result, R.id.notes));
        assertEquals(View.VISIBLE, result.findViewById(R.id.notes).getVisibility());
    }
}

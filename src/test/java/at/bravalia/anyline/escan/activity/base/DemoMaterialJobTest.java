/*
 * Checks the main menu's demo material dialog against a local StubServer. An address is typed, the
 * positive button is pressed, and the dialog either stays open with a field error or closes after
 * storing the address, logging a chat event and sending a subscription request. The toast that
 * follows reflects the server's answer: success, already subscribed, or failure once the server is
 * stopped. Toasts arrive asynchronously, so each check waits for the toast count to grow past the
 * count before the action.
 */
package at.bravalia.anyline.escan.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import at.bravalia.anyline.escan.Await;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.MainScreenActivity;
import at.bravalia.anyline.escan.stubserver.StubServer;
import at.bravalia.anyline.escan.util.AppSingletons;
import at.bravalia.anyline.escan.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoMaterialJobTest {

    /**
     * Built after the stub server starts, so every request the menu sends in a test can reach it.
     */
    private MainScreenActivity main;

    @Before
    public void setUp() throws Exception {
        AppSingletons.renew();
        StubServer.start();
        main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server after each test frees it for the next setUp. The second test stops
        // it early on purpose, before this runs.
        StubServer.stop();
    }

    /**
     * Returns the dialog so the caller can check whether it stayed open. On an invalid address it
     * does, with an error on the field.
     */
    private AlertDialog send(String address) {
        main.findViewById(R.id.email_demo_material).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_address)).setText(address);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * "shown" is the toast count before the action. For example, the second subscription passes 1
     * and waits until a second toast exists before reading the latest text.
     */
    private String toastAfter(int shown) throws Exception {
        Await.until(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aValidAddressIsStoredLoggedAndSubscribed() throws Exception {
        // An address with no dot after the @ is rejected: the dialog stays open, the field shows
        // error_not_valid_email, and no request is made, so no toast appears.
        AlertDialog dialog = send("anna@example");
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.error_not_valid_email),
                ((EditText) dialog.findViewById(R.id.email_address)).getError().toString());
        assertEquals(0, ShadowToast.shownToastCount());

        ((EditText) dialog.findViewById(R.id.email_address)).setText("anna@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("anna@example.com", PreferencesUtil.getInstance(main).getEmail());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Intercom")) {
            // Any message on the chat tag that starts with the event text is enough; the OR keeps
            // the flag true once one has matched.
            logged |= item.msg.startsWith("event Utility Samples Requested");
        }
        assertTrue(logged);
        assertEquals(main.getString(R.string.subscription_successful), toastAfter(0));
    }

    @Test
    public void thePortalsAnswerPicksTheToast() throws Exception {
        send("berta@example.com");
        assertEquals(main.getString(R.string.subscription_successful), toastAfter(0));

        main.findViewById(R.id.email_demo_material).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reopening the dialog fills it with the stored address, and submitting it again gets the
        // already_subscribed answer.
        assertEquals("berta@example.com", ((EditText) dialog.findViewById(R.id.email_address)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.already_subscribed), toastAfter(1));

        // With the server down, the request fails and the toast is subscription_failed.
        StubServer.stop();
        send("carla@example.com");
        assertEquals(main.getString(R.string.subscription_failed), toastAfter(2));
    }
}

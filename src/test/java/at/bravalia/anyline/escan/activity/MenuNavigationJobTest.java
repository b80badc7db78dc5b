/*
 * Drives the main menu under Robolectric. Each of four entries is clicked in turn, and the intent
 * the main screen then starts is checked against the expected activity class. That activity is
 * then built from the same intent to show it opens without finishing at once. The two arrays are
 * paired by index, and at the end the Intercom log tag must hold a scan-meter click event.
 */
package at.bravalia.anyline.escan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.util.AppSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuNavigationJobTest {

    @Before
    public void setUp() throws Exception {
        AppSingletons.renew();
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // The first launch also starts an onboarding screen; taking that intent off the queue here
        // means the loop's first getNextStartedActivity returns the scan entry's intent.
        shadowOf(main).getNextStartedActivity(); // onboarding on the first launch
        // entries and screens must stay the same length and in the same order, since entries[i] is
        // expected to open screens[i].
        int[] entries = {R.id.scan_your_meter, R.id.self_reading, R.id.workforce, R.id.anyline_info};
        Class<?>[] screens = {ChooseProviderActivity.class, CustomerSelfReadingActivity.class,
                WorkOrdersActivity.class, ContactActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // asSubclass narrows the Class<?> to an Activity type so buildActivity accepts it; the
            // started intent is reused so the screen sees the extras the menu put on it.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertFalse(screen.isFinishing());
        }
        assertTrue(ShadowLog.getLogsForTag("Intercom").stream().anyMatch(item -> item.msg.startsWith("event Scan Meter clicked")));
    }
}

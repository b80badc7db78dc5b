/*
 * Runs the app's main menu under Robolectric and checks what its start leaves behind: start-up log
 * lines, an initialised image loader, the visible menu entries, a chat button tied to this
 * install's user id, and two demo orders in the database. The second test drives DemoDataProvider
 * across two menu starts to show that seeding happens once, that saved edits survive a restart,
 * and that emptying the table brings back the original demo data. Every test starts after
 * AppSingletons.renew(), which setUp calls.
 */
package at.bravalia.anyline.escan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.model.Order;
import at.bravalia.anyline.escan.model.dto.OrderWrapper;
import at.bravalia.anyline.escan.util.AppSingletons;
import at.bravalia.anyline.escan.util.DemoDataProvider;
import at.bravalia.anyline.escan.util.PreferencesUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Before
    public void setUp() throws Exception {
        // Called before each test, so each test builds its activities only after
        // AppSingletons.renew() has run.
        AppSingletons.renew();
    }

    /**
     * Scans Robolectric's captured log entries for one tag and matches by substring, so a longer
     * message that contains the text still counts. A tag with no entries gives false.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsTheMenuWithChatAndSeedsTheDemoOrders() {
        // setup() takes the activity through create, start and resume, so the menu's start-up work
        // has run before any assertion.
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();

        assertTrue(logged("Fabric", "Crashlytics"));
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("Workforce tool", ((TextView) main.findViewById(R.id.workforce)).getText().toString());
        for (int id : new int[]{R.id.self_reading, R.id.scan_your_meter, R.id.anyline_info, R.id.email_demo_material}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }

        // The user id comes from preferences, so both chat log lines can be matched to this
        // install: one at start and one after the button is clicked.
        String userId = PreferencesUtil.getInstance(main).getUuid();
        assertTrue(logged("Intercom", "user " + userId));
        View chat = main.findViewById(R.id.intercom_button);
        assertTrue(chat.isShown());
        chat.performClick();
        assertTrue(logged("Intercom", "messenger requested for user " + userId));

        // One menu start stores exactly two orders: the first with four readings and the second
        // with three.
        List<OrderWrapper> stored = OrderWrapper.listAll(OrderWrapper.class);
        assertEquals(2, stored.size());
        Order first = stored.get(0).to();
        assertEquals(4, first.getReadings().size());
        assertEquals("Maria Huber", first.getReadings().get(0).getCustomer().getName());
        assertEquals(3, stored.get(1).to().getReadings().size());
    }

    @Test
    public void demoOrdersAreSeededOnceAndKeepSavedChangesUntilTheTableEmpties() {
        // Order 2 loses a reading and is saved, leaving two of three. Order 1 is set to id 0 and
        // emptied before saving. The restart below checks that the stored count stays two and that
        // order 1 still reads four readings.
        List<Order> orders = DemoDataProvider.getOrders(Robolectric.buildActivity(MainScreenActivity.class).setup().get());
        Order order = orders.get(1);
        order.getReadings().remove(0);
        DemoDataProvider.saveOrder(order);
        Order unsaved = orders.get(0);
        unsaved.setId(0);
        unsaved.getReadings().clear();
        DemoDataProvider.saveOrder(unsaved);

        MainScreenActivity again = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        orders = DemoDataProvider.getOrders(again);
        assertEquals(2, OrderWrapper.listAll(OrderWrapper.class).size());
        assertEquals(4, orders.get(0).getReadings().size());
        assertEquals(2, DemoDataProvider.getOrderById(again, order.getId()).getReadings().size());

        // Once the table is emptied, getOrders seeds again, so order 2 is back to its original
        // three readings.
        OrderWrapper.deleteAll(OrderWrapper.class);
        orders = DemoDataProvider.getOrders(again);
        assertEquals(2, orders.size());
        assertEquals(3, orders.get(1).getReadings().size());
    }
}

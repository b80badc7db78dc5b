/*
 * Drives each helper through the calls its users make and checks what ends up on screen: the list
 * adapters, the recycler-based provider screen, the scanner base activity, MeterValueView with its
 * MeterPicker wheels, and the unlock dialog. Subclasses of the base activities are declared here
 * as public static classes so Robolectric can build them like any activity. Each test starts from
 * renewed app singletons, and idle() runs posted main-looper work before assertions.
 */
package at.bravalia.anyline.escan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.bravalia.anyline.escan.activity.ChooseProviderActivity;
import at.bravalia.anyline.escan.activity.ContactActivity;
import at.bravalia.anyline.escan.activity.base.BaseRecyclerViewActivity;
import at.bravalia.anyline.escan.activity.scanner.BaseScannerActivity;
import at.bravalia.anyline.escan.model.ElectricMeterAdapter;
import at.bravalia.anyline.escan.model.Meter;
import at.bravalia.anyline.escan.model.Provider;
import at.bravalia.anyline.escan.model.ProviderAdapter;
import at.bravalia.anyline.escan.util.AppSingletons;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The parts written for other code, each used as its caller would use it.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsForOtherCodeJobTest {

    @Before
    public void setUp() throws Exception {
        // Renewing the singletons before each test keeps state from an earlier test from carrying
        // over.
        AppSingletons.renew();
    }

    /** A provider grid screen, as a menu subclass of BaseRecyclerViewActivity would be. */
    public static class ProviderGridActivity extends BaseRecyclerViewActivity {
        /**
         * Records each provider the base class reports, in order, so a test can check which tile a
         * click selected.
         */
        final List<Provider> selected = new ArrayList<>();

        @Override
        protected void onProviderSelected(Provider provider) {
            selected.add(provider);
        }

        @Override
        protected List<Provider> getProviders() {
            // The same provider list the adapter test uses, which the assertions expect to hold
            // three entries.
            return FlavorSpecificProviderArray.get();
        }

        @Override
        protected int getLogoTitle() {
            // The title the test reads comes from this string id.
            return R.string.provider_chooce_screen_title;
        }
    }

    /** A scanner screen, as a subclass of BaseScannerActivity would be. */
    public static class ModeScannerActivity extends BaseScannerActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The subclass's own layout is set after super.onCreate; the test then expects both
            // the base mode title and this layout's notes_edit to be found.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_notes);
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Set in onResume, which setup() runs after create and start, so the title is there
            // when the test reads it.
            setModeTitle(R.string.multi_scanner_mode_meter);
        }
    }

    /**
     * Runs everything queued on the main looper, such as layout passes and posted clicks, so
     * assertions see their effects.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the adapter in a list on a screen and returns the list with its rows laid out. */
    private static ListView list(BaseAdapter adapter) {
        // A fresh plain activity gives the list a window; setContentView followed by idle() runs
        // the layout that creates the rows, without which getChildCount would be 0.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        idle();
        return list;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void adaptersFillListRows() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProviderAdapter providers = new ProviderAdapter(host);
        providers.setProviderData(FlavorSpecificProviderArray.get());
        ListView list = list(providers);
        // All three providers are laid out as rows; rows 0 and 2 are checked by their label and
        // position 1 by identity.
        assertEquals(3, list.getChildCount());
        assertEquals("Scan your meter", name(list.getChildAt(0)));
        assertEquals("Workforce tool", name(list.getChildAt(2)));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable());
        assertSame(Provider.SELF_READING, list.getItemAtPosition(1));
        // a recycled row takes the new provider's text
        View row = list.getChildAt(0);
        // getView is expected to return the convertView it was given rather than inflate a new
        // row, and to overwrite its label with the provider at position 1.
        assertSame(row, providers.getView(1, row, list));
        assertEquals("Customer self reading", name(row));

        ElectricMeterAdapter meters = new ElectricMeterAdapter(host);
        // Any string array works here: the test reads the same array back and expects one row per
        // entry, each with its name and the given icon.
        meters.setProviderData(android.R.array.emailAddressTypes, R.drawable.ic_meter_type_electric);
        list = list(meters);
        String[] names = host.getResources().getStringArray(android.R.array.emailAddressTypes);
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], name(list.getChildAt(i)));
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.icon)).getDrawable());
        }
    }

    @Test
    public void recyclerScreenShowsProvidersAndReportsTheTappedOne() {
        ProviderGridActivity activity = Robolectric.buildActivity(ProviderGridActivity.class).setup().get();
        idle();
        // setup() runs onCreate through onResume, and idle() lets the recycler lay out its
        // children before they are counted.
        assertEquals("Choose your meter type", ((TextView) activity.findViewById(R.id.logo_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.divider).getVisibility());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getChildCount());
        assertEquals("Scan your meter", name(grid.getChildAt(0)));
        // three providers: the first spans both columns, the other two share a row
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // With two columns, a span size of 2 for position 0 fills the whole row.
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));

        // performClick returns true only when a click listener is set, so this also checks that
        // the third tile is wired; it yields WORKFORCE.
        assertTrue(grid.getChildAt(2).performClick());
        assertEquals(Provider.WORKFORCE, activity.selected.get(0));
        idle();
        // The info button opens ContactActivity; getNextStartedActivity returns the intent
        // Robolectric recorded instead of a started screen.
        assertTrue(activity.findViewById(R.id.anyline_info).performClick());
        assertEquals(ContactActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannerScreenShowsItsModeTitleOverItsLayout() {
        Activity activity = Robolectric.buildActivity(ModeScannerActivity.class).setup().get();
        // Read right after setup(), this checks that the title set in onResume has been applied.
        assertEquals("Scan the meter", ((TextView) activity.findViewById(R.id.mode_title)).getText().toString());
        assertNotNull(activity.findViewById(R.id.notes_edit));
    }

    @Test
    public void meterValueViewReportsOnlyTheUsersTurns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MeterValueView view = new MeterValueView(activity);
        final List<String> reported = new ArrayList<>();
        // Both listener forms add to one list, so the test sees every report whichever form
        // MeterValueView uses.
        view.setOnValueChangedListener(new MeterValueView.OnValueChangedListener() {
            @Override
            public void onValueChanged(Float newVal) {
                reported.add(String.valueOf(newVal));
            }

            @Override
            public void onValueChanged(String newVal) {
                reported.add(newVal);
            }
        });
        // The assertions expect 12100.5 to show with its first wheel as the padding 0 and child 7
        // as the 5 after the point.
        view.setMeterType(Meter.Type.ELECTRIC_DIGITAL, 6, 1);
        // The final size check of 1 shows that this call, made with false, reported nothing.
        view.setResult(12100.5f, false);
        MeterPicker first = (MeterPicker) view.getChildAt(0);
        assertEquals(0, first.getValue());
        assertEquals(5, ((MeterPicker) view.getChildAt(7)).getValue());

        // disabled, as on the result screen, a tap does nothing; enabled it turns the wheel
        view.setEnabled(false);
        // MeterPicker ignores touches while disabled, so setEnabled on the view has to reach each
        // wheel for the value to stay 0.
        tapLowerHalf(first);
        assertEquals(0, first.getValue());
        view.setEnabled(true);
        // A tap on the lower half counts down, and 0 wraps to 9.
        tapLowerHalf(first);
        assertEquals(9, first.getValue());
        assertEquals(1, reported.size());
        // The listener gets the whole value rebuilt from all wheels, not just the turned digit: 9
        // in front of 12100.5.
        assertEquals("912100.5", reported.get(0));
    }

    private static void tapLowerHalf(View picker) {
        long now = SystemClock.uptimeMillis();
        // Both events sit at the picker's full height, its lower edge, with no movement between
        // them, so they make a tap on the lower half; dispatchTouchEvent lets the view's own touch
        // handling run as for a real touch.
        float y = picker.getHeight();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, y, 0));
    }

    @Test
    public void unlockDialogOffersTheContactMail() {
        ChooseProviderActivity activity = Robolectric.buildActivity(ChooseProviderActivity.class).setup().get();
        // Robolectric records each dialog shown, so getLatestDialog returns the one just opened.
        Util.showUnlockDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.unlock_feature_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog and starts nothing, so no intent is recorded.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Util.showUnlockDialog(activity);
        Dialog again = ShadowDialog.getLatestDialog();
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts a chooser rather than the mail itself; the mail intent
        // travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("eScan: contact request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

/*
 * Checks three secondary screens on their own. The notes editor returns its edited text as the
 * activity result, and the reading view shows a reading saved through Util.saveReading or closes
 * when no stored reading matches its intent. The report information screen shows its title and
 * text. Each test builds its activity from an intent carrying the extras the screen reads.
 */
package at.bravalia.anyline.escan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.bravalia.anyline.escan.Await;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.Util;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.util.DemoDataProvider;
import at.bravalia.anyline.escan.util.FallbackReading;
import at.bravalia.anyline.escan.util.AppSingletons;
import at.bravalia.anyline.modules.energy.EnergyScanView;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The notes editor, the view of a stored reading and the report information screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesReadingReportJobTest {

    @Before
    public void setUp() throws Exception {
        AppSingletons.renew();
    }

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads a view's current text as a string; the cast fails the test if the id names a view that
     * is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void notesReturnTheEditedText() {
        Intent intent = new Intent(app, NotesActivity.class).putExtra(NotesActivity.KEY_NOTES, "Key under the mat");
        NotesActivity activity = Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
        EditText notes = (EditText) activity.findViewById(R.id.notes_edit);
        assertEquals("Key under the mat", notes.getText().toString());
        notes.setText("Key with the caretaker");
        ShadowActivity shadow = shadowOf(activity);
        // Pressing the toolbar's home item is what commits the edit: the screen finishes with
        // RESULT_OK and puts the new text under the same KEY_NOTES extra it was started with.
        shadow.clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Key with the caretaker", shadow.getResultIntent().getStringExtra(NotesActivity.KEY_NOTES));
    }

    @Test
    public void readingViewShowsAStoredReadingWithItsImage() throws Exception {
        // a self reading as the scanner and the send store it
        Reading reading = DemoDataProvider.getDemoReadingList(app, false).get(0);
        // The value is set as the string 83744.9, yet the view is expected to show Last value:
        // 83745, so the shown value is rounded to a whole number.
        reading.getLastReading().setValueFromString("83744.9");
        reading.getLastReading().setDate(new Date());
        reading.setScanImage(FallbackReading.getFallbackCutoutImage(app, EnergyScanView.ScanMode.ANALOG_METER));
        reading.setFullImage(FallbackReading.getFallbackFullImage(app, EnergyScanView.ScanMode.ANALOG_METER));
        // The id returned by the save is the one the view looks the reading up by;
        // KEY_READING_NUMBER only feeds the title, giving Reading 3 for the number 3.
        long id = Util.saveReading(app, reading);

        Intent intent = new Intent(app, ReadingViewActivity.class)
                .putExtra(ReadingViewActivity.KEY_READING_ID, id).putExtra(ReadingViewActivity.KEY_READING_NUMBER, 3);
        final ReadingViewActivity activity = Robolectric.buildActivity(ReadingViewActivity.class, intent).setup().get();
        assertEquals("Reading 3", text(activity, R.id.reading_name));
        // Name, meter id and address are not put on the intent, so they must come from the demo
        // reading that was stored.
        assertEquals("Maria Huber", text(activity, R.id.name));
        assertEquals("#01241385", text(activity, R.id.meter_id));
        assertEquals("Hauptstrasse 12, 1010 Wien", text(activity, R.id.address));
        assertEquals("Last value: 83745", text(activity, R.id.last_value));
        assertTrue(text(activity, R.id.last_reading_date).startsWith("Last reading: "));
        // The image is checked with Await.until rather than right after setup, since the drawable
        // may be set after the activity is built.
        Await.until(() -> ((ImageView) activity.findViewById(R.id.meter_image)).getDrawable() != null);
    }

    @Test
    public void readingViewClosesWithoutAStoredReading() {
        Intent noId = new Intent(app, ReadingViewActivity.class);
        // 4711 is an id no reading was saved under in this test; a missing extra and an unknown id
        // must both make the screen finish during setup.
        Intent unknownId = new Intent(app, ReadingViewActivity.class).putExtra(ReadingViewActivity.KEY_READING_ID, 4711L);
        for (Intent intent : new Intent[]{noId, unknownId}) {
            assertTrue(Robolectric.buildActivity(ReadingViewActivity.class, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void reportInformationScreenOpens() {
        Activity activity = Robolectric.buildActivity(ReportInformationActivity.class).setup().get();
        assertEquals("Report information", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The body text is found by position, as the second child of the toolbar's parent, so
        // reordering that layout breaks this lookup.
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.toolbar).getParent();
        assertEquals(activity.getString(R.string.report_information_text), ((TextView) screen.getChildAt(1)).getText().toString());
    }
}

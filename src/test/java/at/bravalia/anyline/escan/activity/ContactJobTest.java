/*
 * Drives ContactActivity's header and actions: the header and contact button fade as the app bar
 * collapses and expands, the contact button opens a mail chooser, and reset removes stored orders,
 * readings and the pictures folder, then shows a done dialog that closes itself. Fades are checked
 * through the Animation left on each view, and fadesTo evaluates it at its end instead of letting
 * it play.
 */
package at.bravalia.anyline.escan.activity;

import static at.bravalia.anyline.escan.activity.SelfReadingJobTest.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.Util;
import at.bravalia.anyline.escan.dialog.SingleMessageDialog;
import at.bravalia.anyline.escan.model.dto.OrderWrapper;
import at.bravalia.anyline.escan.model.dto.ReadingWrapper;
import at.bravalia.anyline.escan.util.AppSingletons;
import at.bravalia.anyline.escan.util.DemoDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContactJobTest {

    private ContactActivity contact;
    private AppBarLayout appBar;

    @Before
    public void setUp() throws Exception {
        AppSingletons.renew();
        contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        appBar = (AppBarLayout) contact.findViewById(R.id.contact_appbar);
    }

    /** The alpha a view's fade ends at. */
    private static float fadesTo(View view) {
        Animation fade = view.getAnimation();
        Transformation t = new Transformation();
        // Starting at 0 and asking for the transformation at the duration gives the alpha at the
        // fade's last frame.
        fade.setStartTime(0);
        fade.getTransformation(fade.getDuration(), t);
        return t.getAlpha();
    }

    @Test
    public void headerFadesContactUsMailsAndResetClearsTheData() throws Exception {
        View header = contact.findViewById(R.id.splash_page);
        View contactUs = contact.findViewById(R.id.contact_us);
        // Collapsing without animation jumps to the full scroll; idle() delivers the offset
        // callback that starts the fades.
        appBar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The delta of 0 requires the end alpha to be exactly 0 when collapsed and exactly 1 when
        // expanded.
        assertEquals(0f, fadesTo(header), 0f);
        assertEquals(0f, fadesTo(contactUs), 0f);
        appBar.setExpanded(true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, fadesTo(header), 0f);
        assertEquals(1f, fadesTo(contactUs), 0f);

        click(contact, R.id.contact_us);
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"info@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(contact.getString(R.string.contact_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Demo orders, one saved demo reading and an empty file under the base path give reset
        // stored data and a pictures folder to clear.
        DemoDataProvider.getOrders(contact);
        ReadingWrapper.createFrom(DemoDataProvider.getDemoReadingList(contact, false).get(0)).save();
        File picture = new File(Util.getBasePath(contact), "READING_METER_01241385_1");
        picture.getParentFile().mkdirs();
        new FileOutputStream(picture).close();
        click(contact, R.id.reset_demo_data);
        assertTrue(OrderWrapper.listAll(OrderWrapper.class).isEmpty());
        assertTrue(ReadingWrapper.listAll(ReadingWrapper.class).isEmpty());
        // Reset removes the pictures' folder itself, not only the file inside it.
        assertFalse(picture.getParentFile().exists());
        SingleMessageDialog done = (SingleMessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals(contact.getString(R.string.done_msg),
                ((TextView) done.findViewById(R.id.single_message_text)).getText().toString());
        // Advancing the clock by one second runs the dialog's delayed dismiss, so its auto-dismiss
        // time must be 1000 ms or less.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(done.isShowing());
    }

    @Test
    public void theHeaderHidesFromThirtyPercentAndFadesOncePerCrossing() {
        View header = contact.findViewById(R.id.splash_page);
        // Offsets are negative as the bar collapses; the header fades out from 30 % of the range.
        // E.g. with a range of 200, -58 (29 %) starts no fade, while -60 (ceil of 30 %) starts the
        // fade-out.
        int range = appBar.getTotalScrollRange();
        assertTrue(range > 0);
        contact.onOffsetChanged(appBar, -(range * 29 / 100));
        assertNull(header.getAnimation());
        contact.onOffsetChanged(appBar, -(int) Math.ceil(range * 0.3));
        Animation hide = header.getAnimation();
        assertEquals(0f, fadesTo(header), 0f);
        contact.onOffsetChanged(appBar, -range);
        // Collapsing further past the threshold starts no new fade; the same Animation is still
        // attached.
        assertSame(hide, header.getAnimation());
        contact.onOffsetChanged(appBar, -(range * 29 / 100));
        // Coming back under 30 % fades the header in again.
        assertEquals(1f, fadesTo(header), 0f);
    }
}

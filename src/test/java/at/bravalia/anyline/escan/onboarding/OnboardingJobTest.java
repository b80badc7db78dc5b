/*
 * Follows a first launch: the main menu starts onboarding, the email field flags addresses as
 * valid or invalid as they are typed, and finishing stores only a valid address. After
 * onboarding's result goes back to the menu, the first launch is recorded, so a later menu start
 * no longer opens onboarding. This holds whether or not an address was stored.
 */
package at.bravalia.anyline.escan.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.MainScreenActivity;
import at.bravalia.anyline.escan.util.AppSingletons;
import at.bravalia.anyline.escan.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingJobTest {

    @Before
    public void setUp() throws Exception {
        AppSingletons.renew();
    }

    @Test
    public void firstLaunchShowsOnboardingAndStoresTheEmail() {
        // Right after setup, the first start has already queued the onboarding activity as its
        // next started intent.
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OnboardingPagerActivity.class.getName(), started.getComponent().getClassName());

        OnboardingPagerActivity onboarding = Robolectric.buildActivity(OnboardingPagerActivity.class, started).setup().get();
        // Both onboarding images must have resolved to drawables; null here would mean the images
        // failed to load.
        assertNotNull(((ImageView) onboarding.findViewById(R.id.onboarding_page1)).getDrawable());
        assertNotNull(((ImageView) onboarding.findViewById(R.id.onboarding_img)).getDrawable());
        EditText email = (EditText) onboarding.findViewById(R.id.input_email_onboarding);
        View valid = onboarding.findViewById(R.id.input_valid);
        View invalid = onboarding.findViewById(R.id.input_invalid);

        // The indicators follow each edit: a malformed address shows invalid, empty text hides
        // both, and a full address shows valid.
        email.setText("anna@example");
        assertEquals(View.VISIBLE, invalid.getVisibility());
        assertEquals(View.INVISIBLE, valid.getVisibility());
        email.setText("");
        assertEquals(View.INVISIBLE, invalid.getVisibility());
        assertEquals(View.INVISIBLE, valid.getVisibility());
        email.setText("anna@example.com");
        assertEquals(View.VISIBLE, valid.getVisibility());
        assertEquals(View.INVISIBLE, invalid.getVisibility());

        onboarding.findViewById(R.id.intro_btn_finish).performClick();
        assertTrue(onboarding.isFinishing());
        // Finishing onboarding is what writes the valid address to preferences, before any result
        // goes back to the menu.
        assertEquals("anna@example.com", PreferencesUtil.getInstance(main).getEmail());

        // The result is handed back by hand. A new menu start then queues no activity, so
        // onboarding is not shown again.
        shadowOf(main).receiveResult(started, shadowOf(onboarding).getResultCode(), shadowOf(onboarding).getResultIntent());
        MainScreenActivity again = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anInvalidEmailIsNotStoredButTheFirstLaunchIsRecorded() {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        OnboardingPagerActivity onboarding = Robolectric.buildActivity(OnboardingPagerActivity.class, started).setup().get();
        ((EditText) onboarding.findViewById(R.id.input_email_onboarding)).setText("anna");
        onboarding.findViewById(R.id.intro_btn_finish).performClick();
        assertTrue(onboarding.isFinishing());
        assertNull(PreferencesUtil.getInstance(main).getEmail());

        shadowOf(main).receiveResult(started, shadowOf(onboarding).getResultCode(), shadowOf(onboarding).getResultIntent());
        // The first launch is recorded anyway, once the result has gone back to the menu.
        assertTrue(PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).hasLaunchedBefore());
    }
}

/*
 * Shows the contact screen with a collapsing app bar, a button that opens an email chooser and a
 * button that wipes the demo data. onCreate binds the views and registers the activity as the app
 * bar's offset listener. Each offset becomes a collapse fraction, and when that fraction crosses
 * 0.3 in either direction the title container and contact button fade out or back in.
 * mIsTheTitleContainerVisible records the last fade, so each crossing animates only once.
 */
package at.bravalia.anyline.escan.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import at.bravalia.anyline.escan.FlavorSpecificConfiguration;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;
import at.bravalia.anyline.escan.dialog.SingleMessageDialog;
import at.bravalia.anyline.escan.util.DemoDataProvider;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class ContactActivity extends BaseToolbarActivity implements AppBarLayout.OnOffsetChangedListener {
    @Bind(R.id.splash_page)
    LinearLayout mTitleContainer;
    @Bind(R.id.contact_appbar)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.contact_us)
    View mContactButton;

    private boolean mIsTheTitleVisible          = false;
    /**
     * Starts true, matching the header views' initial full opacity; handleAlphaOnTitle flips it on
     * each fade.
     */
    private boolean mIsTheTitleContainerVisible = true;

    private static final int ALPHA_ANIMATIONS_DURATION              = 200;

    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS     = 0.3f;



    @SuppressWarnings("unused")
    @OnClick(R.id.contact_us)
    protected void onContactUsPressed() {

        final ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
        builder.setSubject(getString(R.string.contact_email_subject));
        builder.addEmailTo(getString(R.string.contact_email));
        // The message/rfc822 type narrows the chooser to apps that handle email messages.
        builder.setType("message/rfc822");
        builder.startChooser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);

        mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // The offset is 0 when expanded and grows negative as the bar collapses, so abs/range runs
        // 0..1. With a range of 400 and an offset of -150 the fraction is 0.375, which is past
        // 0.3. A range of 0 makes 0/0 NaN, which fails the >= test and keeps the header shown.
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        handleAlphaOnTitle(percentage);
    }

    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if(mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                startAlphaAnimation(mContactButton, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                startAlphaAnimation(mContactButton, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    public static void startAlphaAnimation (View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        // Keeps the end alpha after the animation finishes; without it the view would jump back to
        // full opacity. The visibility argument only picks the direction, and the view's own
        // visibility is never changed.
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    @OnClick(R.id.reset_demo_data)
    public void resetData() {
        FlavorSpecificConfiguration.logEvent("Reset Demo Data clicked");

        DemoDataProvider.clearDemoData(this);

        final SingleMessageDialog dlg = new SingleMessageDialog(this, R.string.done_msg, R.drawable.blue_round_checkmark);
        dlg.setAutoDismissMs(1000);
        dlg.show();
    }

}

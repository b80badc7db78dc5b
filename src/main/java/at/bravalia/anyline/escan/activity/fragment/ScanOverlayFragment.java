/*
 * Draws the scanning overlay around the camera cutout. When ScanOverlayView reports the cutout
 * rectangle, the help text and feedback strip are placed below it and the strip becomes visible.
 * giveFeedback swaps the feedback icon and text with a fade-in/fade-out animation, skipping
 * repeats and ending any animation still running. The help overlay stays hidden until the caller
 * runs the Runnable from fadeInHelpOverlay, and stays away once closed until resetHelpOverlay or a
 * new attach.
 */
package at.bravalia.anyline.escan.activity.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.util.IntercomUtil;
import at.bravalia.anyline.escan.view.ScanOverlayView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class ScanOverlayFragment extends Fragment implements ScanOverlayView.CutoutListener {

    /**
     * Notified when the help overlay's skip button is tapped; with no listener set, the tap does
     * nothing.
     */
    public interface SkipListener {
        void onSkip();
    }

    public enum Feedback {
        TOO_DARK(R.drawable.ic_feedback_too_dark, R.string.overlay_feedback_too_dark),
        TOO_BRIGHT(R.drawable.ic_feedback_too_bright, R.string.overlay_feedback_too_bright),
        PERFECT(R.drawable.ic_feedback_perfect, R.string.overlay_feedback_perfect),
        HOLD_STILL(R.drawable.ic_feedback_hold_still, R.string.overlay_feedback_hold_still);

        /**
         * Drawable and string resource ids, applied to the icon and message when the feedback
         * animation starts.
         */
        private int imageId;
        private int messageId;

        Feedback(int image, int message) {
            imageId = image;
            messageId = message;
        }
    }

    @Bind(R.id.overlay_feedback_text) TextView mFeedbackMessage;
    @Bind(R.id.overlay_feedback_icon) ImageView mFeedbackIcon;
    @Bind(R.id.overlay_feedback) LinearLayout mFeedback;
    @Bind(R.id.help_overlay_msg) TextView mHelpMessage;
    @Bind(R.id.help_overlay_help_button) TextView mHelpButton;
    @Bind(R.id.help_overlay_skip_button) TextView mSkipButton;
    @Bind(R.id.help_overlay) RelativeLayout mHelpOverlay;
    @Bind(R.id.overlay_background) ScanOverlayView mScanOverlayView;
    @Bind(R.id.mode_text) protected TextView mModeTextView;

    private final String TAG = ScanOverlayFragment.class.getSimpleName();
    private AnimatorSet lastAnimation;
    public final int FADEIN_DURATION = 10000;

    /**
     * Starts as PERFECT, so a first giveFeedback(PERFECT) returns false and shows nothing.
     */
    Feedback mLastFeedbackGiven = Feedback.PERFECT;
    SkipListener mSkipListener = null;
    /**
     * Blocks mHelpRunnable from showing the overlay; set by closeOverlay, cleared by onAttach and
     * resetHelpOverlay.
     */
    boolean helpDismissed = false;
    /**
     * The feedback view's listener for the latest cutout; replaced when a cutout is reported again.
     */
    private View.OnLayoutChangeListener mFeedbackLayoutListener;
    /**
     * Fades the help overlay from alpha 0 to 1 over 300 ms, but only while the view is bound and
     * the user has not closed it, so running it after unbind or a close does nothing.
     */
    private Runnable mHelpRunnable = new Runnable() {
         @Override
         public void run() {
             Log.d(TAG, "fade in called");
             if (mHelpOverlay != null && !helpDismissed) {
                 Log.d(TAG, "not dismissed");
                 ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mHelpOverlay, View.ALPHA, 0.f, 1.f);
                 fadeIn.setDuration(300);
                 mHelpOverlay.setVisibility(View.VISIBLE);
                 fadeIn.start();
             }
         }
     };

    public ScanOverlayFragment() {
    }

    @OnClick(R.id.help_overlay_skip_button)
    public void skipButtonPressed() {
        if (mSkipListener != null) {
            mSkipListener.onSkip();
        }
    }

    @OnClick(R.id.help_overlay_close_button)
    public void closeOverlay() {
        mHelpOverlay.setVisibility(View.INVISIBLE);
        helpDismissed = true;
    }

    @OnClick(R.id.help_overlay_help_button)
    public void openIntercom() {
        // Fetched on each tap, and needs the fragment to be attached because getActivity() is
        // dereferenced.
        IntercomUtil.getInstance(getActivity().getApplication()).openIntercomComposer();
    }

    public void setSkipListener(SkipListener skipListener) {
        mSkipListener = skipListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_overlay, container, false);
        ButterKnife.bind(this, view);

        // Registering here makes onRectAvailable position the help text and feedback; the feedback
        // starts invisible so it never shows at an unpositioned spot.
        mScanOverlayView.setCutoutListener(this);
        mHelpOverlay.setVisibility(View.INVISIBLE);
        mFeedback.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        helpDismissed = false;
    }

    @Override
    public void onRectAvailable(final Rect cutout, float cutoutCornerRadius) {
        // help message starts right below the cutout
        mHelpMessage.setY(cutout.bottom);

        // position the feedback view, and move it to the cutout bottom once it is laid out
        mFeedback.setY(cutout.bottom + cutout.height() / 2);
        // Example: a cutout from y 600 to 800 has height 200, so the strip first sits at y 900
        // until the listener below moves it to 800. The old listener is removed so only the newest
        // cutout's listener adjusts the view.
        mFeedback.removeOnLayoutChangeListener(mFeedbackLayoutListener);
        mFeedbackLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Reacts only when the laid-out top differs from the cutout bottom, so a view
                // already aligned is left alone.
                if ( top != cutout.bottom ) {
                    v.setY(cutout.bottom);
                }
            }
        };
        mFeedback.addOnLayoutChangeListener(mFeedbackLayoutListener);

        // only show it after setting the correct position
        mFeedback.setVisibility(View.VISIBLE);
    }

    public boolean giveFeedback(final Feedback feedback) {
        // Repeating the current feedback returns false and leaves any running animation untouched.
        if ( feedback == mLastFeedbackGiven ) {
            return false;
        } else {
            mLastFeedbackGiven = feedback;

            // if another animation is still running, force cancel with an end
            if ( lastAnimation != null) {
                if ( lastAnimation.isRunning() ) {
                    // Listeners are removed first so ending the old set fires none of its
                    // callbacks; end() jumps the alphas to their final value of 0, which the new
                    // set then fades in from.
                    lastAnimation.removeAllListeners();
                    lastAnimation.end();
                    lastAnimation.cancel();
                }
            }

            // Built only after the old set has ended, because its fade-ins read the views' current
            // alpha as their start value.
            AnimatorSet anim = getFeedbackAnimation();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // swap the image & message when the animation starts
                    mFeedbackIcon.setImageResource(feedback.imageId);
                    mFeedbackMessage.setText(feedback.messageId);
                    super.onAnimationStart(animation);
                }
            });

            // remember for potential cancelation
            lastAnimation = anim;
            anim.start();

            return true;
        }
    }

    /**
     * Icon and message fade in together for 300 ms from their current alpha. Each fade-out waits
     * 1000 ms after its fade-in ends and then runs for 300 ms, so the feedback is gone 1600 ms
     * after the start.
     */
    private AnimatorSet getFeedbackAnimation() {
        ObjectAnimator iconFadeIn = ObjectAnimator.ofFloat(mFeedbackIcon, View.ALPHA, mFeedbackIcon.getAlpha(), 1.f);
        iconFadeIn.setDuration(300);

        ObjectAnimator messageFadeIn = ObjectAnimator.ofFloat(mFeedbackMessage, View.ALPHA, mFeedbackMessage.getAlpha(), 1.f);
        messageFadeIn.setDuration(300);

        ObjectAnimator iconFadeOut = ObjectAnimator.ofFloat(mFeedbackIcon, View.ALPHA, 1.f, 0.f);
        iconFadeOut.setDuration(300);
        iconFadeOut.setStartDelay(1000);

        ObjectAnimator messageFadeOut = ObjectAnimator.ofFloat(mFeedbackMessage, View.ALPHA, 1.f, 0.f);
        messageFadeOut.setDuration(300);
        messageFadeOut.setStartDelay(1000);

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(iconFadeIn).with(messageFadeIn);
        animationSet.play(iconFadeOut).after(iconFadeIn);
        animationSet.play(messageFadeOut).after(messageFadeIn);

        return animationSet;
    }

    /**
     * Hides the feedback and the help overlay and remeasures the cutout.
     */
    public void updateUi() {
        mFeedback.setVisibility(View.INVISIBLE);
        mScanOverlayView.remeasureRect();
        mHelpOverlay.setVisibility(View.INVISIBLE);
    }

    public void resetHelpOverlay() {
        helpDismissed = false;
    }

    /**
     * Hands out the one shared Runnable instead of running it, so the caller decides when the help
     * overlay fades in and can remove that same instance again.
     */
    public Runnable fadeInHelpOverlay() {
        return mHelpRunnable;
    }

    public void setModeTitle(@StringRes int resId) {
        mModeTextView.setText(resId);
    }
}

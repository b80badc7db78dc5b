/*
 * Connects a ScanOverlayFragment to its inflated layout. Each required view is looked up by id,
 * cast to its field's type and stored on the target. Three buttons get click handlers that forward
 * to the fragment's methods. unbind nulls the stored fields so the fragment no longer holds the
 * views.
 */
package at.bravalia.anyline.escan.activity.fragment;

import android.view.View;

import at.bravalia.anyline.escan.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ScanOverlayFragment$$ViewBinder<T extends at.bravalia.anyline.escan.activity.fragment.ScanOverlayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with a message naming the field when the id is absent, so a layout
    // missing any of these views fails at bind time rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.help_overlay_msg, "field 'mHelpMessage'");
    target.mHelpMessage = finder.castView(view, R.id.help_overlay_msg, "field 'mHelpMessage'");
    // The same looked-up view becomes the mHelpButton field and also receives the click handler
    // for openIntercom.
    view = finder.findRequiredView(source, R.id.help_overlay_help_button, "field 'mHelpButton' and method 'openIntercom'");
    target.mHelpButton = finder.castView(view, R.id.help_overlay_help_button, "field 'mHelpButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openIntercom();
      }
    });
    view = finder.findRequiredView(source, R.id.help_overlay_skip_button, "field 'mSkipButton' and method 'skipButtonPressed'");
    target.mSkipButton = finder.castView(view, R.id.help_overlay_skip_button, "field 'mSkipButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.skipButtonPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.help_overlay, "field 'mHelpOverlay'");
    target.mHelpOverlay = finder.castView(view, R.id.help_overlay, "field 'mHelpOverlay'");
    view = finder.findRequiredView(source, R.id.overlay_background, "field 'mScanOverlayView'");
    target.mScanOverlayView = finder.castView(view, R.id.overlay_background, "field 'mScanOverlayView'");
    view = finder.findRequiredView(source, R.id.overlay_feedback, "field 'mFeedback'");
    target.mFeedback = finder.castView(view, R.id.overlay_feedback, "field 'mFeedback'");
    view = finder.findRequiredView(source, R.id.overlay_feedback_icon, "field 'mFeedbackIcon'");
    target.mFeedbackIcon = finder.castView(view, R.id.overlay_feedback_icon, "field 'mFeedbackIcon'");
    view = finder.findRequiredView(source, R.id.overlay_feedback_text, "field 'mFeedbackMessage'");
    target.mFeedbackMessage = finder.castView(view, R.id.overlay_feedback_text, "field 'mFeedbackMessage'");
    view = finder.findRequiredView(source, R.id.mode_text, "field 'mModeTextView'");
    target.mModeTextView = finder.castView(view, R.id.mode_text, "field 'mModeTextView'");
    // The close button is looked up only to attach closeOverlay; no field holds it, which is why
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.help_overlay_close_button, "method 'closeOverlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeOverlay();
      }
    });
  }

  /**
   * Only fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mHelpMessage = null;
    target.mHelpButton = null;
    target.mSkipButton = null;
    target.mHelpOverlay = null;
    target.mScanOverlayView = null;
    target.mFeedback = null;
    target.mFeedbackIcon = null;
    target.mFeedbackMessage = null;
    target.mModeTextView = null;
  }
}

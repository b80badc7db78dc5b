// Stand-in for the scanning SDK's visual feedback settings: holds the style in which found
// contours would be drawn.
package at.bravalia.anyline.camera;

public class VisualFeedbackConfig {

    public enum FeedbackStyle {
        RECT, CONTOUR_RECT
    }

    private FeedbackStyle feedbackStyle = FeedbackStyle.RECT;

    public void setFeedbackStyle(FeedbackStyle feedbackStyle) {
        this.feedbackStyle = feedbackStyle;
    }
}

/*
 * Draws a translucent dark layer with a rounded hole that matches the cutout rectangle of the
 * EnergyScanView named by the scanViewId attribute. Because the cutout may not exist yet, a
 * Runnable polls every 200 ms until it does. It then copies the rect and corner radius into the
 * inner OverlayDrawable, records the scan mode, notifies the CutoutListener and invalidates.
 * Attaching, remeasureRect and onDraw can each start polling, and the CUTOUT_RECT_PENDING message
 * in the handler queue marks a poll in progress so that none of them starts a second one.
 */
package at.bravalia.anyline.escan.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.modules.energy.EnergyScanView;

import butterknife.ButterKnife;

public class ScanOverlayView extends ImageView {

    private final String TAG = ScanOverlayView.class.getSimpleName();
    /**
     * Message code used as a marker: hasMessages on it tells whether a polling loop is already
     * running.
     */
    private final int CUTOUT_RECT_PENDING = 2001;
    /**
     * Scan mode the current cutout was taken for; onDraw compares it with the scan view's mode to
     * detect a mode change.
     */
    private EnergyScanView.ScanMode mCurrScanMode;

    private OverlayDrawable mOverlayDrawable = new OverlayDrawable();
    private EnergyScanView mEnergyScanView = null;
    private int mEnergyScanViewId;
    /**
     * Multiplier from dp to pixels, for example 2.0 on a 320 dpi screen.
     */
    private float mDpToPxFactor;
    private CutoutListener mListener = null;



    public ScanOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttribute(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @SuppressWarnings("ResourceType")
    private void setCustomAttribute(final Context context, final AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScanOverlayView);
        // Falls back to 0 when the attribute is not set.
        mEnergyScanViewId = ta.getResourceId(R.styleable.ScanOverlayView_scanViewId, 0);
        ta.recycle();
        Log.d(TAG, "energy ID: " + mEnergyScanViewId);
        Log.d(TAG, "overlay alpha: " + getAlpha());
        // Scales the view's 0–1 alpha to the drawable's 0–255 range, so 0.5 becomes 127.
        mOverlayDrawable.setAlpha((int)(255 * getAlpha()));

        mDpToPxFactor = getDpToPixelFactor(context);
    }

    public void setCutoutListener(CutoutListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "energy ID: " + mEnergyScanViewId);
        // Searches from the root view, so the scan view can sit anywhere in the same window and
        // not only under this view.
        mEnergyScanView = (EnergyScanView) getRootView().findViewById(mEnergyScanViewId);
        setImageDrawable(mOverlayDrawable);

        // The check keeps a second polling loop from starting when one is already queued.
        if (!getHandler().hasMessages(CUTOUT_RECT_PENDING)) {
            getHandler().postDelayed(delayedCutout, 200);
            // The empty message marks polling as in progress; the runnable removes it once the
            // rect arrives.
            getHandler().sendEmptyMessage(CUTOUT_RECT_PENDING);
            Log.d(TAG, " handler start");
        }
    }

    public void remeasureRect() {
        Log.d(TAG, "energy ID: " + mEnergyScanViewId);
        // Fetches the scan view again before restarting the poll, so the new cutout is read from
        // the view currently in the hierarchy.
        mEnergyScanView = (EnergyScanView)getRootView().findViewById(mEnergyScanViewId);
        // This may run while detached, when getHandler returns null; then nothing is scheduled.
        if (getHandler() != null) {
            if (!getHandler().hasMessages(CUTOUT_RECT_PENDING)) {
                getHandler().postDelayed(delayedCutout, 200);
                getHandler().sendEmptyMessage(CUTOUT_RECT_PENDING);
                Log.d(TAG, " handler start");
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the poll and drops the marker before detaching, so no callback runs later against
        // this view.
        getHandler().removeCallbacks(delayedCutout);
        getHandler().removeMessages(CUTOUT_RECT_PENDING);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only when a cutout exists for the mode it was computed for; otherwise it skips
        // this frame and starts a poll that will invalidate once the rect is copied.
        if (mEnergyScanView.getCutoutRect() != null && mEnergyScanView.getScanMode() == mCurrScanMode) {
            super.onDraw(canvas);
        } else {
            if (!getHandler().hasMessages(CUTOUT_RECT_PENDING)) {
                getHandler().postDelayed(delayedCutout, 200);
                getHandler().sendEmptyMessage(CUTOUT_RECT_PENDING);
                Log.d(TAG, " handler start");
            }
        }
    }

    // Polls until the scan view has a cutout rect, then applies it to the overlay
    private Runnable delayedCutout = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, " handler pass");
            if (mEnergyScanView.getCutoutRect() == null) {
                // Reschedules itself every 200 ms until the scan view reports a cutout.
                getHandler().postDelayed(this, 200);
            } else {
                // Removes other queued copies of this runnable and the marker, so a later trigger
                // can start a fresh poll.
                getHandler().removeCallbacks(this);
                getHandler().removeMessages(CUTOUT_RECT_PENDING);
                mOverlayDrawable.setCutoutRect(mEnergyScanView.getCutoutRect());
                Log.d(TAG, mOverlayDrawable.getCutoutRect().toString());
                // The corner radius is configured in dp, so 4 dp at a factor of 3 gives a 12 px
                // radius.
                mOverlayDrawable.setCornerRadius(mEnergyScanView.getConfig().getCutoutCornerRadiusInDp() * mDpToPxFactor);
                mCurrScanMode = mEnergyScanView.getScanMode();
                if (mListener != null) {
                    // The listener receives the same rect and pixel radius the drawable uses, so
                    // other views can line up with the hole.
                    mListener.onRectAvailable(mEnergyScanView.getCutoutRect(), mEnergyScanView.getConfig().getCutoutCornerRadiusInDp() * mDpToPxFactor);
                }
                // invalidate leads to onDraw, which now passes its check and draws the drawable.
                invalidate();
                Log.d(TAG, " handler end");
            }
        }
    };

    private float getDpToPixelFactor(Context context) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // densityDpi divided by the 160 dpi baseline, so a 480 dpi screen gives 3.0.
        return metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Drawable that fills the canvas clip bounds with translucent black except for a rounded hole.
     * Its path is rebuilt on the next draw after the rect or radius changes, and its Paint is
     * created once on the first draw.
     */
    private class OverlayDrawable extends Drawable {

        private int mAlpha = 255;
        /**
         * Extra fraction applied to alpha, so a full alpha of 255 gives a paint alpha of 216
         * (216.75 truncated).
         */
        private float opacity = 0.85f;
        private ColorFilter mColorFilter = null;

        private Rect mCutoutRect = null;
        private float mCornerRadius = 0;
        private Path cutoutPath = null;
        private Paint paint = null;

        /**
         * Set by both setters so that the next draw rebuilds the path.
         */
        private boolean mResetPath = true;

        @Override
        public void draw(Canvas canvas) {
            Log.d(TAG, "overlay alpha: " + mAlpha);
            // mCutoutRect must already be set here; the outer view draws only after the runnable
            // has set it.
            if (mResetPath) {
                // even-odd fill leaves the rounded cutout transparent
                cutoutPath = new Path();
                // Even-odd fill leaves the inner rounded rect unpainted, because it overlaps the
                // outer rectangle.
                cutoutPath.setFillType(Path.FillType.EVEN_ODD);
                cutoutPath.addRect(new RectF(canvas.getClipBounds()), Path.Direction.CW);
                cutoutPath.addRoundRect(new RectF(mCutoutRect), mCornerRadius, mCornerRadius, Path.Direction.CCW);
                Log.d(TAG, mCutoutRect.toString());
                mResetPath = false;
            }
            if (paint == null) {
                paint = new Paint();
                paint.setColor(getResources().getColor(R.color.black_75));
                // The paint is built only on the first draw, so later setAlpha or setColorFilter
                // calls do not change it.
                paint.setAlpha((int) (mAlpha * opacity));
                paint.setColorFilter(mColorFilter);
            }
            canvas.drawPath(cutoutPath, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            mAlpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            mColorFilter = cf;
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT tells the framework that pixels under the overlay show through.
            return PixelFormat.TRANSLUCENT;
        }

        public void setCutoutRect(Rect rect) {
            mResetPath = true;
            mCutoutRect = rect;
        }
        public Rect getCutoutRect() {
            return mCutoutRect;
        }
        public void setCornerRadius(float radius) {
            mResetPath = true;
            mCornerRadius = radius;
        }
    }

    public interface CutoutListener {
        /**
         * Receives the cutout rect in pixels and the corner radius already converted from dp.
         */
        void onRectAvailable(Rect rect, float radius);
    }
}

/*
 * Keeps the digit in value and shows it as the view's text through setValue, the only place either
 * is written. onTouchEvent turns drags and taps into calls to step, and step is the only path that
 * tells the listener, passing the digit before and after. lastY and dragged carry a gesture's
 * state from ACTION_DOWN through the moves to ACTION_UP, so moves are measured from where that
 * gesture's ACTION_DOWN landed.
 */
package at.bravalia.anyline.escan;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * One digit wheel of a MeterValueView, showing a single digit from 0 to 9. While enabled, the user
 * turns it by touch: a vertical drag steps it once per step of travel (up counts up, down counts
 * down), and a tap on the upper half counts up, on the lower half down. It wraps from 9 to 0 and
 * back. Only changes made by the user reach the listener, not setValue.
 */
public class MeterPicker extends TextView {

    private int value;
    private OnValueChangeListener onValueChangeListener;

    private float lastY;
    private boolean dragged;

    public MeterPicker(Context context) {
        super(context);
    }

    public int getValue() {
        return value;
    }

    /**
     * Shows the digit, taken modulo 10, without telling the listener.
     */
    public void setValue(int value) {
        // Adding 10 before the second modulo keeps negative input in range, since Java's % keeps
        // the sign of the dividend: setValue(-1) gives ((-1 % 10) + 10) % 10 = 9.
        this.value = ((value % 10) + 10) % 10;
        setText(String.valueOf(this.value));
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    /**
     * The listener gets the old digit and the wrapped new one, so a step up from 9 reports (9, 0).
     */
    private void step(int delta) {
        int oldVal = value;
        setValue(value + delta);
        if (onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, oldVal, value);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // A step is a third of the view's height, but never less than the system touch slop, so
        // even a small wheel needs a real drag; e.g. a 120 px wheel with a slop of 24 steps every
        // 40 px.
        int stepSize = Math.max(ViewConfiguration.get(getContext()).getScaledTouchSlop(), getHeight() / 3);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = false;
                // keep a scrolling parent from taking the vertical drag
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each loop moves lastY by whole steps and keeps the remainder, so a slow drag
                // adds up across events and one fast move covering several steps fires several
                // steps.
                while (lastY - event.getY() >= stepSize) {
                    lastY -= stepSize;
                    dragged = true;
                    step(1);
                }
                while (event.getY() - lastY >= stepSize) {
                    lastY += stepSize;
                    dragged = true;
                    step(-1);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A touch that never moved a full step counts as a tap: ending above half the
                // height counts up, at or below it counts down.
                if (!dragged) {
                    step(event.getY() < getHeight() / 2f ? 1 : -1);
                    performClick();
                }
                return true;
            // A cancelled gesture steps no further; lastY and dragged are reset by the next
            // ACTION_DOWN.
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnValueChangeListener {
        void onValueChange(MeterPicker picker, int oldVal, int newVal);
    }
}

/*
 * Layout that adds a custom unread-message drawable state, so state-list drawables keyed on that
 * attribute can change their look. setUnreadMessageState stores the flag and asks for a state
 * refresh, and onCreateDrawableState merges the extra state in while the flag is set.
 */
package at.bravalia.anyline.escan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import at.bravalia.anyline.escan.R;

import butterknife.ButterKnife;

public class MessageStateRelativeLayout extends RelativeLayout {
    /**
     * The one extra state merged in while unread; its single entry fits the one extra slot
     * reserved in onCreateDrawableState.
     */
    private static final int[] MSG_STATE = new int[]{R.attr.state_message_unread};


    private boolean mUnreadMsg;


    public MessageStateRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MessageStateRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MessageStateRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one slot beyond the caller's request, since mergeDrawableStates writes
        // MSG_STATE into the returned array and needs room for it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mUnreadMsg) {
            mergeDrawableStates(drawableState, MSG_STATE);
        }
        return drawableState;
    }

    public void setUnreadMessageState(boolean unread_msg) {
        mUnreadMsg = unread_msg;
        // refreshDrawableState makes the framework call onCreateDrawableState again, which is how
        // the new flag reaches the drawables.
        refreshDrawableState();
    }
}

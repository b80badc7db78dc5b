/*
 * Builds its content in onCreate from the two resource ids given to the constructor, so the icon
 * and message are fixed for the dialog's life. The auto-dismiss runnable goes to a main-looper
 * handler on each show() and is removed in onStop, so at most one dismiss is pending and a dialog
 * closed early is not dismissed again later.
 */
package at.bravalia.anyline.escan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;

/**
 * Shows one icon above one message. With an auto-dismiss time set, it closes itself that long
 * after show(), which runs its dismiss listener.
 */
public class SingleMessageDialog extends Dialog {

    private final int messageRes;
    private final int iconRes;
    private long autoDismissMs = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The isShowing check makes a late run do nothing once the dialog has already gone.
     */
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public SingleMessageDialog(Context context, int messageRes, int iconRes) {
        super(context);
        this.messageRes = messageRes;
        this.iconRes = iconRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_message);
        ((ImageView) findViewById(R.id.single_message_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.single_message_text)).setText(messageRes);
    }

    /**
     * Milliseconds after show() until the dialog dismisses itself; 0 or less keeps it open.
     */
    public void setAutoDismissMs(long autoDismissMs) {
        this.autoDismissMs = autoDismissMs;
    }

    @Override
    public void show() {
        super.show();
        // Clears any dismiss left from an earlier show, so calling show() again restarts the full
        // delay instead of closing early.
        handler.removeCallbacks(autoDismiss);
        if (autoDismissMs > 0) {
            handler.postDelayed(autoDismiss, autoDismissMs);
        }
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(autoDismiss);
        super.onStop();
    }
}

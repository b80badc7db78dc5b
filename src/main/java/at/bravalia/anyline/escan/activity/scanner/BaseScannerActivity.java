/*
 * Adds a scanner mode title to the layout of every subclass and binds it for later updates.
 * setContentView inflates the given layout, appends the mode title layout inside its root, and
 * installs the result. onPostCreate then binds the fields, so setModeTitle can change the text.
 */
package at.bravalia.anyline.escan.activity.scanner;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Base class that all activities containing a scan view should subclass
 */
public abstract class BaseScannerActivity extends BaseToolbarActivity {

    @Bind(R.id.mode_title)
    protected TextView mModeTitleView;

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with no root so the title view can be added before it becomes the
        // content. The cast below requires the layout's root to be a ViewGroup.
        View parent = getLayoutInflater().inflate(layoutResID, null);
        getLayoutInflater().inflate(R.layout.view_scanner_mode_title, (ViewGroup) parent);
        // This calls the View overload, so this override does not call itself again.
        setContentView(parent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Fields are bound only here, after onCreate, so calling setModeTitle earlier would meet a
        // null mModeTitleView.
        ButterKnife.bind(this);
    }


    /**
     * Updates the title showing the current scanner mode
     */
    protected void setModeTitle(@StringRes final int resID) {
        mModeTitleView.setText(resID);
    }
}

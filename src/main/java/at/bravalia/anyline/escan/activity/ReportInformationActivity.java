/*
 * A fixed screen that shows the report information layout and sets its title each time onStart
 * runs.
 */
package at.bravalia.anyline.escan.activity;

import android.os.Bundle;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;

import butterknife.ButterKnife;

public class ReportInformationActivity extends BaseToolbarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_information);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the title is set again whenever the screen comes back into
        // view.
        setTitle(R.string.screen_contact_reporting);
    }
}

/*
 * Lists the readings stored on the device and lets the user scan a new one or open an old one.
 * Each onResume turns every stored ReadingWrapper into a Reading that keeps the wrapper's id, and
 * SmartAdapter shows the readings as ReadingView rows. Tapping a row opens ReadingViewActivity
 * with that id and a 1-based position. The scan button starts SelfReadingScannerActivity through
 * Util's permission check, so permission results are passed back to Util.
 */
package at.bravalia.anyline.escan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.Util;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.model.dto.ReadingWrapper;
import at.bravalia.anyline.escan.view.ReadingView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.nlopez.smartadapters.SmartAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomerSelfReadingActivity extends BaseToolbarActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.logo_title)
    protected TextView mTitleView;

    @Bind(R.id.list)
    protected ListView mListView;

    /**
     * Sent to the scanner under KEY_INTERCOM_NAME to name the event it reports.
     */
    private final String NAME_FOR_INTERCOM_EVENT = "Customer Self Reading";

    @OnClick(R.id.button_scan)
    protected void onScanClicked() {
        Intent readingIntent = new Intent(this, SelfReadingScannerActivity.class);
        readingIntent.putExtra(SelfReadingScannerActivity.KEY_INTERCOM_NAME, NAME_FOR_INTERCOM_EVENT);
        // Util does the permission check before it starts the intent; the answer comes back
        // through onRequestPermissionsResult.
        Util.startActivityWithPermissionCheck(readingIntent,
                this);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_self_reading);
        ButterKnife.bind(this);

        mTitleView.setText(R.string.self_reading_screen_title);

    }

    @Override protected void onResume() {
        super.onResume();
        // The list reloads on every resume, so readings saved while another screen was in front
        // appear when the user returns.
        loadData();
    }

    private void loadData() {
        // The old adapter is cleared first because the early return below never sets a new one; an
        // empty store then shows an empty list instead of stale rows.
        mListView.setAdapter(null);

        List<ReadingWrapper> readingWrappers = ReadingWrapper.listAll(ReadingWrapper.class);
        // With no readings the method also skips setting the item click listener, so there is
        // nothing to tap.
        if (readingWrappers == null || readingWrappers.size() == 0) {
            return;
        }
        // convert to normal readings
        List<Reading> readings = new ArrayList<>();
        for (ReadingWrapper wrapper : readingWrappers) {
            Reading reading = wrapper.to();
            // The converted Reading gets the wrapper's database id. onItemClick passes this id on,
            // and ReadingViewActivity looks the wrapper up again by it.
            reading.setId(wrapper.getId());
            readings.add(reading);
        }

        //initialize SmartAdapter
        SmartAdapter.items(readings).map(Reading.class, ReadingView.class).into(mListView);
        mListView.setOnItemClickListener(this);
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, ReadingViewActivity.class);
        // The cast holds because loadData only ever puts Reading items in this adapter.
        intent.putExtra(ReadingViewActivity.KEY_READING_ID, ((Reading) mListView.getAdapter().getItem(position)).getId());
        // The pre-increment turns the 0-based position into a 1-based number: the first row,
        // position 0, is sent as reading 1.
        intent.putExtra(ReadingViewActivity.KEY_READING_NUMBER, ++position);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The back icon is set again on every onStart.
        setNavigationButton(R.drawable.icon_toolbar_navigation_back);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to Util, which asked for the permission from onScanClicked, so the
        // pending scan can go on.
        Util.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}

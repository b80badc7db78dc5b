/*
 * Shows one work order. The order id and number come from the launching intent, and each resume
 * reloads the order and lists its readings as CustomerView rows. Tapping a row opens
 * CustomerActivity for that reading's customer. The start button opens
 * CustomerIdentifyScannerActivity for the whole order through Util's permission check, and the
 * permission callback is passed back to Util to finish that flow.
 */
package at.bravalia.anyline.escan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import at.bravalia.anyline.escan.FlavorSpecificConfiguration;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.Util;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;
import at.bravalia.anyline.escan.activity.scanner.CustomerIdentifyScannerActivity;
import at.bravalia.anyline.escan.model.Order;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.model.dto.OrderWrapper;
import at.bravalia.anyline.escan.view.CustomerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.nlopez.smartadapters.SmartAdapter;

public class WorkOrderActivity extends BaseToolbarActivity implements AdapterView.OnItemClickListener {
    /**
     * Passed to the scanner under KEY_INTERCOM_NAME as the name for this entry point.
     */
    private final String NAME_FOR_INTERCOM_EVENT = "Workforce Tool";

    public static final String KEY_ORDER_ID = "key_order_id";
    public static final String KEY_ORDER_NUMBER = "key_order_number";

    @Bind(R.id.list)
    protected ListView mListView;

    @Bind(R.id.order_name)
    protected TextView mOrderNameView;

    private long mOrderId;
    private int mOrderNumber;
    private Order mOrder;

    @OnClick(R.id.button_start)
    protected void onStartClicked() {
        FlavorSpecificConfiguration.logEvent("Workforce Tool - WorkOrder clicked");
        startOrder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            // -1 marks a missing id, and loadData then finishes the activity. A missing order
            // number defaults to 0, which appears in the title.
            mOrderId = getIntent().getLongExtra(KEY_ORDER_ID, -1);
            mOrderNumber = getIntent().getIntExtra(KEY_ORDER_NUMBER, 0);
        }

        // The title is filled only once, here, from the number in the intent.
        mOrderNameView.setText(String.format(getString(R.string.screen_workorder_name), mOrderNumber));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.screen_workorder_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the list from storage each time this screen comes
        // back into view.
        loadData();
    }

    private void loadData() {
        if (mOrderId < 0) {
            // no valid order id was passed
            finish();
        } else {
            // Loads the stored wrapper by id, converts it to an Order with to() and builds a new
            // adapter from its readings.
            mOrder = OrderWrapper.findById(OrderWrapper.class, mOrderId).to();

            SmartAdapter.items(mOrder.getReadings())
                    .map(Reading.class, CustomerView.class)
                    .into(mListView);

            mListView.setOnItemClickListener(this);
        }
    }

    private void startOrder() {
        Intent intent = new Intent(this, CustomerIdentifyScannerActivity.class);
        intent.putExtra(KEY_ORDER_ID, mOrderId);
        intent.putExtra(CustomerIdentifyScannerActivity.KEY_INTERCOM_NAME, NAME_FOR_INTERCOM_EVENT);
        // Util checks permissions before starting the scanner. The outcome comes back through
        // onRequestPermissionsResult below.
        Util.startActivityWithPermissionCheck(intent, this);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CustomerActivity.class);
        intent.putExtra(KEY_ORDER_ID, mOrderId);
        // The tapped reading is taken from the adapter by position. CustomerActivity receives the
        // order id and the customer name, not the reading itself.
        intent.putExtra(CustomerActivity.KEY_CUSTOMER_NAME, ((Reading) mListView.getAdapter().getItem(position)).getCustomer().getName());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Util.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}

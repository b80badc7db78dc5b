/*
 * Lists the work orders, shows how many reports are still unsynced, and sends the unsynced orders
 * one at a time. onResume reloads the orders and derives the state from their total unsynced
 * count. A tap on the sync button runs sync, which starts an asynchronous send for the first
 * unsynced order. Each success saves that order, reloads the list and calls sync again until none
 * are left. mSyncState and the orders list are shared by these steps, and setSyncState keeps the
 * views in line with the state.
 */
package at.bravalia.anyline.escan.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.bravalia.anyline.escan.FlavorSpecificConfiguration;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;
import at.bravalia.anyline.escan.model.Order;
import at.bravalia.anyline.escan.util.DemoDataProvider;
import at.bravalia.anyline.escan.util.MockSapSenderTask;
import at.bravalia.anyline.escan.util.SapSenderTask;
import at.bravalia.anyline.escan.view.OrderView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.nlopez.smartadapters.SmartAdapter;

import java.util.List;

import org.springframework.http.HttpStatus;

public class WorkOrdersActivity extends BaseToolbarActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.list)
    protected ListView mListView;

    @Bind(R.id.logo_title)
    protected TextView mTitleView;

    @Bind(R.id.status)
    protected TextView mSyncStatusView;

    @Bind(R.id.sync_button)
    protected TextView mSyncButtonView;

    @Bind(R.id.war_icon)
    protected ImageView mSyncStatusIconView;

    @Bind(R.id.progress_bar_view)
    protected View mProgressBarView;

    /**
     * Starts as SYNCED and is replaced in loadData before the user can tap; sync acts only while
     * it is UNSYNCED.
     */
    private SyncState mSyncState = SyncState.SYNCED;

    private List<Order> orders;

    private SapSenderTask task;



    @OnClick(R.id.sync_button)
    protected void onSyncClicked() {
        sync();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorder);
        ButterKnife.bind(this);
        mTitleView.setText(R.string.screen_workorders_title);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the list and the count reflect the stored orders each
        // time the screen returns to the front.
        loadData();

    }

    private void loadData() {
        mListView.setAdapter(null);
        orders = DemoDataProvider.getOrders(this);
        SmartAdapter.items(orders).map(Order.class, OrderView.class).into(mListView);
        mListView.setOnItemClickListener(this);
        // Example: three orders with unsynced counts 0, 2 and 1 give 3, so the state becomes
        // UNSYNCED and the status shows the plural text with 3.
        setSyncState(getUnsyncedCount() > 0 ? SyncState.UNSYNCED : SyncState.SYNCED, getUnsyncedCount());
    }

    private int getUnsyncedCount() {
        int unsynced = 0;
        // Reads the orders if the list hasn't been loaded yet. The total is the sum of each
        // order's own unsynced count, not the number of unsynced orders.
        if (orders == null) {
            orders = DemoDataProvider.getOrders(this);
        }
        for (Order order : orders) {
            unsynced += order.getUnsyncedCount();
        }

        return unsynced;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent orderIntent = new Intent(this, WorkOrderActivity.class);
        orderIntent.putExtra(WorkOrderActivity.KEY_ORDER_ID, ((Order) mListView.getAdapter().getItem(position)).getId());
        // The order number is the 1-based list position: the first row passes 1.
        orderIntent.putExtra(WorkOrderActivity.KEY_ORDER_NUMBER, position + 1);
        startActivity(orderIntent);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
    }

    private void setSyncState(SyncState syncState, int unsyncCount) {
        mSyncState = syncState;
        // Each view follows one state: the checkmark icon appears only when SYNCED, the button is
        // hidden only when SYNCED, and the progress bar shows only while SYNCING.
        mSyncStatusIconView.setImageResource(syncState == SyncState.SYNCED
                ? R.drawable.blue_round_checkmark : R.drawable.warning_icon);

        mSyncButtonView.setVisibility(syncState == SyncState.SYNCED
                ? View.GONE : View.VISIBLE);

        mProgressBarView.setVisibility(syncState == SyncState.SYNCING
                ? View.VISIBLE : View.GONE);
        if (syncState == SyncState.SYNCED) {
            mSyncStatusView.setText(R.string.screen_workorders_synced);
        } else {
            // A count of exactly 1 picks the singular text; any other count, 0 included, uses the
            // plural format.
            if (unsyncCount == 1) {
                mSyncStatusView.setText(String.format(getString(R.string.screen_workorders_unsynced_reports_singular), unsyncCount));
            } else {
                mSyncStatusView.setText(String.format(getString(R.string.screen_workorders_unsynced_reports_plural), unsyncCount));
            }
        }
        mSyncButtonView.setText(syncState == SyncState.UNSYNCED ? R.string.screen_workorders_sync : R.string.screen_workorders_syncing);
        mSyncButtonView.setTextColor(getResources().getColor(syncState == SyncState.UNSYNCED ? R.color.sync_color : R.color.syncing_color));
    }

    /**
     * Acts only from UNSYNCED with a nonzero count, so a tap while SYNCING or SYNCED does nothing.
     * It sends the first unsynced order; onSendingSuccess calls it again for the next one.
     */
    private void sync() {
        FlavorSpecificConfiguration.logEvent("Workforce Tool Sync Orders clicked");
        if (mSyncState == SyncState.UNSYNCED && getUnsyncedCount() != 0) {
            setSyncState(SyncState.SYNCING, getUnsyncedCount());
            // sync next order
            for (Order order : orders) {
                if (!order.isSynced()) {
                    syncOrder(order);
                    return;
                }
            }
        }
    }

    /**
     * The listener keeps the order so a success marks that same order. A failure returns to
     * UNSYNCED with the current count, so a new tap can retry.
     */
    private void syncOrder(final Order order) {
        SapSenderTask.OnPostExecuteListener sapListener = new SapSenderTask.OnPostExecuteListener() {

            @Override
            public void onError(HttpStatus statusCode, String message, Exception e) {
                setSyncState(SyncState.UNSYNCED, getUnsyncedCount());
            }

            @Override
            public void onSuccess(String message) {
                onSendingSuccess(order);
            }
        };
        task = new MockSapSenderTask(order, sapListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onSendingSuccess(Order order) {
        // Saving before reloading makes the reloaded list carry the synced flag, so the next sync
        // skips this order.
        order.setSynced();
        DemoDataProvider.saveOrder(order);
        orders = DemoDataProvider.getOrders(this);
        if (getUnsyncedCount() == 0) { // sync complete
            setSyncState(SyncState.SYNCED, 0);
        } else { // sync next order
            // Setting the field directly, without redrawing, lets sync pass its UNSYNCED check;
            // sync then switches the views back to SYNCING with the lower count.
            mSyncState = SyncState.UNSYNCED;
            sync();
        }
    }

    @Override
    protected void onDestroy() {
        // A send still pending or running is cancelled when the screen is destroyed.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        super.onDestroy();
    }

    public enum SyncState {
        SYNCED,
        UNSYNCED,
        SYNCING
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after the parent's onStart, which may set the light back icon, so this icon
        // replaces it whenever the toolbar exists.
        setNavigationButton(R.drawable.icon_toolbar_navigation_back);
    }

}

/*
 * Connects WorkOrdersActivity's view fields to the views in its layout and routes taps on the sync
 * button to onSyncClicked. bind first lets the parent binder fill the toolbar, then fills each
 * field of this screen. unbind clears the toolbar through the parent, then the same fields.
 */
package at.bravalia.anyline.escan.activity;

import android.view.View;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WorkOrdersActivity$$ViewBinder<T extends WorkOrdersActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id, so each id
    // here must exist in the layout set in onCreate; mProgressBarView is a plain View and needs no
    // cast.
    view = finder.findRequiredView(source, R.id.progress_bar_view, "field 'mProgressBarView'");
    target.mProgressBarView = view;
    view = finder.findRequiredView(source, R.id.logo_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.logo_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.status, "field 'mSyncStatusView'");
    target.mSyncStatusView = finder.castView(view, R.id.status, "field 'mSyncStatusView'");
    view = finder.findRequiredView(source, R.id.sync_button, "field 'mSyncButtonView' and method 'onSyncClicked'");
    target.mSyncButtonView = finder.castView(view, R.id.sync_button, "field 'mSyncButtonView'");
    // The debouncing listener drops taps that follow too closely, so a quick double tap calls
    // onSyncClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSyncClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.war_icon, "field 'mSyncStatusIconView'");
    target.mSyncStatusIconView = finder.castView(view, R.id.war_icon, "field 'mSyncStatusIconView'");
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields stops the activity from holding its views after unbind; the click
    // listener stays on the button view.
    target.mProgressBarView = null;
    target.mTitleView = null;
    target.mSyncStatusView = null;
    target.mSyncButtonView = null;
    target.mSyncStatusIconView = null;
    target.mListView = null;
  }
}

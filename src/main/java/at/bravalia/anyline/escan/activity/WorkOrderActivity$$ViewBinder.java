/*
 * Generated Butter Knife binder for WorkOrderActivity. It binds the order-name TextView and the
 * ListView fields and wires the start button to onStartClicked. The base toolbar binder runs first
 * in both bind and unbind.
 */
package at.bravalia.anyline.escan.activity;

import android.view.View;

import at.bravalia.anyline.escan.R;

// Generated code from Butter Knife. Do not modify!
public class WorkOrderActivity$$ViewBinder<T extends at.bravalia.anyline.escan.activity.WorkOrderActivity> extends at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.order_name, "field 'mOrderNameView'");
    target.mOrderNameView = finder.castView(view, R.id.order_name, "field 'mOrderNameView'");
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.button_start, "method 'onStartClicked'");
    // Butter Knife's debouncing listener ignores extra clicks that arrive in quick succession.
    // This stops double taps from starting the order twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onStartClicked();
      }
    });
  }

  /**
   * Only the two fields are cleared. The click listener stays attached to the button view.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mOrderNameView = null;
    target.mListView = null;
  }
}

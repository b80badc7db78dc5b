/*
 * Connects a CustomerSelfReadingActivity to its layout once the toolbar base binder has run. It
 * stores the title text view and the list in the target's fields, and it makes the scan button
 * call onScanClicked. unbind calls the base unbind first and then clears both fields.
 */
package at.bravalia.anyline.escan.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CustomerSelfReadingActivity$$ViewBinder<T extends CustomerSelfReadingActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView does not return null for a missing id; the quoted text names the member in
    // the library's error.
    view = finder.findRequiredView(source, R.id.logo_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.logo_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.button_scan, "method 'onScanClicked'");
    // ButterKnife's debouncing listener ignores a click that follows too soon after another, so a
    // double tap starts only one scan.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onScanClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTitleView = null;
    target.mListView = null;
  }
}

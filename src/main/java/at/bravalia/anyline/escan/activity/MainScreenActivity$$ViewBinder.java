/*
 * Connects MainScreenActivity to its layout once the toolbar base binder has run. The info view is
 * stored in a field and also gets a click handler. The logo title is stored as a TextView, and the
 * demo-material button calls its own handler. The three menu entries share onMenuEntryClicked,
 * which gets the clicked view so it can branch on its id. unbind clears only the two fields.
 */
package at.bravalia.anyline.escan.activity;

import android.view.View;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainScreenActivity$$ViewBinder<T extends MainScreenActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // One lookup serves both the field and the listener, which is why the description names both.
    view = finder.findRequiredView(source, R.id.anyline_info, "field 'mAnylineInfoView' and method 'onInfoClicked'");
    // The field is a plain View, so no castView is needed.
    target.mAnylineInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onInfoClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.logo_title, "field 'mLogoTextView'");
    target.mLogoTextView = finder.castView(view, R.id.logo_title, "field 'mLogoTextView'");
    view = finder.findRequiredView(source, R.id.email_demo_material, "method 'onEmailDemoMaterialClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEmailDemoMaterialClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.workforce, "method 'onMenuEntryClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The clicked view is passed on; onMenuEntryClicked tells the three entries apart by its
        // id.
        target.onMenuEntryClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.self_reading, "method 'onMenuEntryClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMenuEntryClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.scan_your_meter, "method 'onMenuEntryClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMenuEntryClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mAnylineInfoView = null;
    target.mLogoTextView = null;
  }
}

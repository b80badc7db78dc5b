/*
 * Connects BaseRecyclerViewActivity's view fields to its layout after the parent binder fills the
 * toolbar. It also wires two views that have no field of their own to click handlers. unbind
 * clears the four fields again but leaves the listeners on their views.
 */
package at.bravalia.anyline.escan.activity.base;

import android.view.View;

import at.bravalia.anyline.escan.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BaseRecyclerViewActivity$$ViewBinder<T extends BaseRecyclerViewActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The divider and the info container are held as plain Views, so no cast is done; a missing id
    // fails the bind with the quoted description.
    view = finder.findRequiredView(source, R.id.divider, "field 'mDividerView'");
    target.mDividerView = view;
    view = finder.findRequiredView(source, R.id.anyline_info_container, "field 'mAnylineInfoContainer'");
    target.mAnylineInfoContainer = view;
    view = finder.findRequiredView(source, R.id.logo_title, "field 'mLogoTextView'");
    target.mLogoTextView = finder.castView(view, R.id.logo_title, "field 'mLogoTextView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    // The info and demo-material views are looked up only to attach debouncing listeners that call
    // onInfoClicked and onEmailDemoMaterialClicked.
    view = finder.findRequiredView(source, R.id.anyline_info, "method 'onInfoClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onInfoClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.email_demo_material, "method 'onEmailDemoMaterialClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEmailDemoMaterialClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mDividerView = null;
    target.mAnylineInfoContainer = null;
    target.mLogoTextView = null;
    target.mRecyclerView = null;
  }
}

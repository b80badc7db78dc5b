/*
 * Base screen that shows a subclass's providers in a fixed two-column grid under a logo title and
 * hands taps on a provider to the subclass. onCreate inflates the shared layout and binds the
 * views. It adjusts the header when the activity isn't the task root, then builds the adapter and
 * the grid from getProviders. onClick reads the Provider from the tapped view's tag. Subclasses
 * supply the list, the title resource and the selection action.
 */
package at.bravalia.anyline.escan.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.ContactActivity;
import at.bravalia.anyline.escan.model.Provider;
import at.bravalia.anyline.escan.model.ProviderRecyclerAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

public abstract class BaseRecyclerViewActivity extends BaseToolbarActivity implements View.OnClickListener {
    private static final int NUMBER_PROVIDER_COLUMNS = 2;

    @Bind(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @Bind(R.id.logo_title)
    protected TextView mLogoTextView;
    @Bind(R.id.divider)
    protected View mDividerView;
    @Bind(R.id.anyline_info_container)
    protected View mAnylineInfoContainer;

    @OnClick(R.id.anyline_info)
    protected void onInfoClicked() {
        startActivity(new Intent(this, ContactActivity.class));
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
    }

    @OnClick(R.id.email_demo_material)
    protected void onEmailDemoMaterialClicked() {
        requestDemoMaterial();
    }

    private class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // An odd provider count lets the first item take both columns so the rest fill whole
            // rows: 3 providers give one full-width item, then a row of two. An even count gives
            // every item one column. getProviders is called on every lookup, so it must keep
            // returning a list of the same size.
            return getProviders().size() % NUMBER_PROVIDER_COLUMNS != 0 && position == 0 ? NUMBER_PROVIDER_COLUMNS : 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_recycler_view);
        ButterKnife.bind(this);
        // A value above zero is used as a string resource id; zero or less leaves the title empty.
        if (getLogoTitle() > 0) {
            mLogoTextView.setText(getLogoTitle());
        } else {
            mLogoTextView.setText("");
        }

        // if is not root add some rules to layout
        if (!isTaskRoot()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLogoTextView.getLayoutParams();
            // An anchor of 0 removes the right and end alignment; ALIGN_END exists only from API
            // 17, hence the version check.
            params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.addRule(RelativeLayout.ALIGN_END, 0);
            }
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLogoTextView.setLayoutParams(params);
            mAnylineInfoContainer.setVisibility(View.GONE);
        }
        ProviderRecyclerAdapter adapter = new ProviderRecyclerAdapter(this, this, getProviders());
        mDividerView.setVisibility(getProviders().size() == 4 ? View.VISIBLE : View.GONE);
        // Both scroll directions are disabled, so the items stay laid out in place.
        GridLayoutManager layoutManager = new GridLayoutManager(this, NUMBER_PROVIDER_COLUMNS) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }


        };
        layoutManager.setSpanSizeLookup(new SpanSizeLookup());
        // With exactly two items the layout is reversed, placing them in the opposite order.
        if (adapter.getItemCount() == 2) {
            layoutManager.setReverseLayout(true);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Only views whose tag is a Provider count as provider taps; other clicks are ignored.
        if (v.getTag() != null && v.getTag() instanceof Provider) {
            onProviderSelected((Provider) v.getTag());
        }
    }

    protected abstract void onProviderSelected(Provider provider);

    protected abstract List<Provider> getProviders();

    protected abstract int getLogoTitle();
}

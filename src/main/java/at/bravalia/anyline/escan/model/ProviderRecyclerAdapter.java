/*
 * Supplies Provider rows to a RecyclerView, with one click listener shared by all rows. Each view
 * holder keeps the icon and name views and attaches the listener to its row. onBindViewHolder
 * fills in the label, icon and enabled state and tags the provider so the click handler can tell
 * which row was clicked.
 */
package at.bravalia.anyline.escan.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;

import java.util.List;

/**
 * An adapter for Providers
 *
 */
public class ProviderRecyclerAdapter extends RecyclerView.Adapter<ProviderRecyclerAdapter.ViewHolder> {

    private View.OnClickListener mClickListener;

    private List<Provider> mProviders;

    private Context mContext;

    public ProviderRecyclerAdapter(Context context, View.OnClickListener clickListener,
                                   List<Provider> providers) {
        mContext = context;
        mClickListener = clickListener;
        mProviders = providers;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
            // The same listener instance serves every row, so rows are told apart only by the
            // provider tag set in onBindViewHolder.
            itemView.setOnClickListener(mClickListener);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_custom_font, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Provider provider = mProviders.get(position);

        holder.nameView.setText(mContext.getString(provider.translation));
        holder.iconView.setImageResource(provider.getIcon());
        // Enabled state and colour are set both ways on each bind, so a recycled holder does not
        // keep its previous provider's look. Disabled providers get the disabled_text colour and
        // the others black. The provider is then stored as the tag of nameView's parent.
        holder.nameView.setEnabled(provider.enabled);
        holder.iconView.setEnabled(provider.enabled);
        holder.nameView.setTextColor(mContext.getResources().getColor(provider.enabled ? android.R.color.black : R.color.disabled_text));
        ((View) holder.nameView.getParent()).setTag(provider);
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, so changes made to that list show up here.
        return mProviders.size();
    }
}

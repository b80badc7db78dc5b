/*
 * Feeds a list of Provider values to a list view, showing each provider's translated label and
 * icon. setProviderData must be called before the adapter is attached, because getCount reads the
 * list directly. Rows are reused by keeping the icon and name views as tags on the row view.
 */
package at.bravalia.anyline.escan.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;

import java.util.List;

/**
 * An adapter for Providers
 *
 */
public class ProviderAdapter extends BaseAdapter {

    private Context context;

    private List<Provider> providerData;

    public ProviderAdapter(Context context) {
        this.context = context;
    }

    public void setProviderData(List<Provider> providerData){
        this.providerData = providerData;
    }

    @Override
    public int getCount() {
        return providerData.size();
    }

    @Override
    public Provider getItem(int position) {
        // Indexes the list directly, so a position outside the list throws.
        return providerData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ImageView iconView;
        TextView nameView;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_custom_font, parent, false);
            iconView = (ImageView) view.findViewById(R.id.icon);
            nameView = (TextView) view.findViewById(R.id.name);
            view.setTag(R.id.icon, iconView);
            view.setTag(R.id.name, nameView);
        } else {
            iconView = (ImageView) view.getTag(R.id.icon);
            nameView = (TextView) view.getTag(R.id.name);
        }

        Provider provider = getItem(position);

        // translation is a string resource id, resolved here through the context's resources.
        nameView.setText(this.context.getResources().getString(provider.translation));
        iconView.setImageResource(provider.getIcon());

        // Only disabled providers change the icon's enabled state; for enabled ones the state is
        // left as it was on the reused row.
        if (!provider.isEnabled()) {
            iconView.setEnabled(false);
        }

        return view;
    }
}

/*
 * Shows the entries of a string-array resource as a list, with one shared icon on every row.
 * setProviderData loads the names and must be called before the adapter is attached, because
 * getCount reads the array directly. getView reuses rows by keeping the icon and name views as
 * tags on each row.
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

/**
 * An adapter for Providers
 */
public class ElectricMeterAdapter extends BaseAdapter {

	private Context context;

	private String[] providerData;

	private int iconResource;

	public ElectricMeterAdapter(Context context) {
		this.context = context;
	}

	/**
	 * providerNamesResId is a string-array resource id. Every row shows the same icon.
	 */
	public void setProviderData(int providerNamesResId, int meterTypeImgId) {
		this.providerData = context.getResources().getStringArray(providerNamesResId);
		this.iconResource = meterTypeImgId;
	}

	@Override
	public int getCount() {
		return providerData.length;
	}

	@Override
	public String getItem(int position) {
		return providerData[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the same array is loaded.
		return position;
	}

	@Override
	public View getView(int position, final View convertView, final ViewGroup parent) {
		ImageView iconView;
		TextView nameView;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(R.layout.list_item_custom_font, parent, false);
			iconView = (ImageView) view.findViewById(R.id.icon);
			nameView = (TextView) view.findViewById(R.id.name);
			// Keeping the child views under their own ids lets a recycled row skip findViewById;
			// the else branch reads them back.
			view.setTag(R.id.icon, iconView);
			view.setTag(R.id.name, nameView);
		} else {
			iconView = (ImageView) view.getTag(R.id.icon);
			nameView = (TextView) view.getTag(R.id.name);
		}
		String data = getItem(position);

        nameView.setText(data);
		iconView.setImageResource(iconResource);

		return view;
	}
}

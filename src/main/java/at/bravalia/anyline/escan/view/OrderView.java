/*
 * Row view for one Order that shows a title numbered by list position, a scanned-over-total count
 * and the order date, using the view_order layout. Fields are bound in the constructor, and bind
 * fills them for each row.
 */
package at.bravalia.anyline.escan.view;

import android.content.Context;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.model.Order;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.nlopez.smartadapters.views.BindableRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class OrderView extends BindableRelativeLayout<Order> {

	@Bind(R.id.name)
	protected TextView mNameView;

	@Bind(R.id.date)
	protected TextView mDateView;

	@Bind(R.id.count)
	protected TextView mCountView;


	public OrderView(Context context)
	{
		super(context);
		ButterKnife.bind(this);
	}

	@Override
	public void onViewInflated(){
		super.onViewInflated();
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_order;
	}

	@Override
	public void bind(Order data) {
		// Position is zero-based, so the first row passes 1 into the order-name format string.
		mNameView.setText(String.format(getContext().getString(R.string.screen_workorders_order_name), getPosition() + 1));
		  // A null readings list counts as zero, so an order with 2 scanned and 5 readings shows
		  // "2/5", and one with 0 scanned and no list shows "0/0".
		  mCountView.setText(data.getScanned() + "/" + ((data.getReadings() == null) ? 0 : data.getReadings().size()));

		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		// A null date leaves whatever text the date view already holds.
		if (data.getDate() != null) mDateView.setText(format.format(data.getDate()));
	}

}

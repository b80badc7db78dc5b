/*
 * Row view that shows one Reading as a customer name, a meter number and a finished marker, using
 * the view_customer layout; its fields are bound right after the superclass constructor returns,
 * and bind then fills them for each row.
 */
package at.bravalia.anyline.escan.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.model.Reading;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.nlopez.smartadapters.views.BindableRelativeLayout;

public class CustomerView extends BindableRelativeLayout<Reading> {

	@Bind(R.id.name)
	protected TextView mNameView;

	@Bind(R.id.number)
	protected TextView mNumberView;

	@Bind(R.id.finished_icon)
	protected View mFinishedView;


	public CustomerView(Context context)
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
		return R.layout.view_customer;
	}

	@Override
	public void bind(Reading data) {
		mNameView.setText(data.getCustomer().getName());
		// Prefixes the meter id with "#", so an id of 42 shows as "#42".
		mNumberView.setText("#" + data.getMeter().getId());
		// GONE rather than INVISIBLE, so an unscanned reading's row reserves no space for the
		// marker.
		mFinishedView.setVisibility(data.isScanned()? View.VISIBLE: View.GONE);
	}

}

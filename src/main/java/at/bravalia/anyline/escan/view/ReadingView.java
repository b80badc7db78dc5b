/*
 * Row view for a Reading that shows a title numbered by list position and the date of the last
 * reading, using the view_reading layout. Unlike the other row views here, it binds its fields in
 * onViewInflated rather than in the constructor.
 */
package at.bravalia.anyline.escan.view;

import android.content.Context;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.model.Reading;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.nlopez.smartadapters.views.BindableRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ReadingView extends BindableRelativeLayout<Reading> {

	@Bind(R.id.name)
	protected TextView mNameView;

	@Bind(R.id.date)
	protected TextView mDateView;


	public ReadingView(Context context)
	{
		super(context);
	}

	@Override
	public void onViewInflated(){
		super.onViewInflated();
		// Binding happens here, after the superclass hook, so bind depends on this having run
		// first.
		ButterKnife.bind(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_reading;
	}

	@Override
	public void bind(Reading data) {
		mNameView.setText(String.format(getContext().getString(R.string.self_reading_screen_reading_name), getPosition() + 1));
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        // getLastReading must not return null, since only its date is checked; a null date leaves
        // the existing text unchanged.
        if (data.getLastReading().getDate() != null) mDateView.setText(format.format(data.getLastReading().getDate()));
	}

}

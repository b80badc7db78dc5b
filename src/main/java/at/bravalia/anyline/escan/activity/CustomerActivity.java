/*
 * Shows one customer's reading from a stored demo order and lets the user edit its notes. The
 * launching intent must carry an order id and a customer name, and onCreate closes the screen if
 * either is missing. Each onResume calls loadData, which finds and caches the order and this
 * customer's reading, then fills the views. Edited notes come back through onActivityResult, which
 * updates the cached objects and saves the order as JSON before onResume shows them again.
 */
package at.bravalia.anyline.escan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;
import at.bravalia.anyline.escan.model.Order;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.model.dto.OrderWrapper;
import at.bravalia.anyline.escan.util.DemoDataProvider;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Activity displaying the information of one customer/order of the last scan
 */
public class CustomerActivity extends BaseToolbarActivity
{
	public final static String KEY_CUSTOMER_NAME = "key_customer_name";
	public final static String KEY_ORDER_ID = "key_order_id";


	@Bind(R.id.name)
	protected TextView mNameView;
	@Bind(R.id.meter_id)
	protected TextView mMeterIdView;
	@Bind(R.id.address)
	protected TextView mAddressView;
	@Bind(R.id.last_value)
	protected TextView mLastValueView;
	@Bind(R.id.last_reading_date)
	protected TextView mLastDateView;
	@Bind(R.id.notes)
	protected TextView mNotesView;

	@Bind(R.id.meter_image)
	protected ImageView mMeterImageView;

	private String mCustomerName;
	/**
	 * Holds -1 when the intent lacks the id, and any negative value ends the activity in onCreate.
	 */
	private long mOrderId;

	private Order mOrder;
	private Reading mReading;

	@OnClick(R.id.notes_edit_button)
	protected void onNotesEditClicked()
	{
		Intent notesIntent = new Intent(CustomerActivity.this, NotesActivity.class);
		// Passes the current notes so the editor starts from them; the result comes back to
		// onActivityResult under the same request code.
		notesIntent.putExtra(NotesActivity.KEY_NOTES, mReading.getInformation());
		startActivityForResult(notesIntent, NotesActivity.ACTION_EDIT_NOTES);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_customer);
		ButterKnife.bind(this);


		if (getIntent() != null)
		{
			mOrderId = getIntent().getLongExtra(KEY_ORDER_ID, -1);
			mCustomerName = getIntent().getStringExtra(KEY_CUSTOMER_NAME);
		}

		if (mOrderId < 0 || TextUtils.isEmpty(mCustomerName))
		{
			// Finishing inside onCreate skips onStart and onResume, so loadData never runs with a
			// bad id or name.
			finish();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		setTitle(R.string.screen_customer_title);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		loadData();
	}

	private void loadData()
	{
		// The lookup runs only while either cached object is null, so returning from the notes
		// editor reuses the objects onActivityResult has just updated.
		if (mOrder == null || mReading == null)
		{
			mOrder = DemoDataProvider.getOrderById(this, mOrderId);
			if (mOrder == null)
			{
				finish();
				return;
			}

			// we need to find the reading for the current customer
			for (Reading reading : mOrder.getReadings())
			{
				// The first reading whose customer name equals the intent's name wins, so
				// duplicate names resolve to the earliest reading.
				if (reading.getCustomer().getName().equals(mCustomerName))
				{
					mReading = reading;
					break;
				}
			}
		}

		if (mReading == null)
		{
			finish();
			return;
		}


		mNameView.setText(mReading.getCustomer().getName());
		mMeterIdView.setText("#" + mReading.getMeter().getId());
		mAddressView.setText(mReading.getCustomer().getReadableAddress());

		// %.0f drops the decimals with rounding; for example, a last value of 1234.6 shows as
		// 1235.
		String lastValueFormatted = String.format(getString(R.string.multi_scanner_mode_last_value), String.format("%.0f",
			mReading.getLastReading().getValue()));
		mLastValueView.setText(lastValueFormatted);

		SpannableString spannableString = new SpannableString(TextUtils.isEmpty(mReading.getInformation()) ? "" : mReading.getInformation());
		spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
		mNotesView.setText(spannableString);

		mNotesView.setVisibility(TextUtils.isEmpty(mReading.getInformation()) ? View.GONE : View.VISIBLE);

		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
		// Without a date, the last-date view keeps whatever text it already had.
		if (mReading.getLastReading().getDate() != null)
		{
			mLastDateView.setText(String.format(getString(R.string.multi_scanner_mode_last_date), sdf.format(mReading.getLastReading().getDate())));
		}

		if (!TextUtils.isEmpty(mReading.getFullImageLocalPath()))
		{
			// Loads asynchronously from the local file. Only a completed load sets the bitmap, so
			// a failure or a cancel leaves the image view unchanged.
			ImageLoader.getInstance().loadImage("file://" + mReading.getFullImageLocalPath(), new ImageLoadingListener()
			{
				@Override public void onLoadingStarted(String s, View view)
				{}

				@Override public void onLoadingFailed(String s, View view, FailReason failReason)
				{}

				@Override public void onLoadingComplete(String s, View view, Bitmap bitmap)
				{
					mMeterImageView.setImageBitmap(bitmap);
				}

				@Override public void onLoadingCancelled(String s, View view)
				{}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Returns early when the cached data is missing, or when the result is not an accepted
		// notes edit that carries the notes extra.
		if (mReading == null || mOrder == null || !(requestCode == NotesActivity.ACTION_EDIT_NOTES && resultCode == RESULT_OK &&
			data != null && data.hasExtra(NotesActivity.KEY_NOTES)))
		{
			return;
		}

		String editedNotes = data.getStringExtra(NotesActivity.KEY_NOTES);

		mReading.setInformation(editedNotes);

		// update the matching reading in the order
		for (Reading reading : mOrder.getReadings())
		{
			// Matches by customer name, the same key loadData used, so the order's copy of this
			// reading gets the new notes.
			if (reading.getCustomer().getName().equals(mReading.getCustomer().getName()))
			{
				reading.setInformation(editedNotes);
				break;
			}
		}

		// actually save the order
		OrderWrapper orderWrapper = OrderWrapper.findById(OrderWrapper.class, mOrderId);
		// With no stored wrapper for this id, the new notes stay only in the cached objects.
		if (orderWrapper != null)
		{
			orderWrapper.setJson(mOrder.toJson());
			orderWrapper.save();
		}
	}
}

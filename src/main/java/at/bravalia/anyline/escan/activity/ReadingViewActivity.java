/*
 * Shows one stored reading. onCreate reads the reading's id and its 1-based list number from the
 * intent. loadData looks up the ReadingWrapper by that id and closes the screen if there is none.
 * It then fills in the customer name, meter id, address, last value and last date, and loads the
 * full meter image in the background. The toolbar title is set in onPostCreate.
 */
package at.bravalia.anyline.escan.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.model.dto.ReadingWrapper;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ReadingViewActivity extends BaseToolbarActivity {

    public static final String KEY_READING_ID = "key_reading_id";
    public static final String KEY_READING_NUMBER = "key_reading_number";

    @Bind(R.id.meter_image)
    protected ImageView mMeterImageView;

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

    @Bind(R.id.reading_name)
    protected TextView mReadingNameView;

    private long mReadingId;
    private int mReadingNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            // -1 marks a missing id, which makes loadData close the screen.
            mReadingId = getIntent().getLongExtra(KEY_READING_ID, -1);
            // Defaults to 0 when the extra is absent; the caller sends a 1-based row number.
            mReadingNumber = getIntent().getIntExtra(KEY_READING_NUMBER, 0);
        }

        loadData();
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Set in onPostCreate, which runs after onCreate and onStart.
        setTitle(R.string.screen_reading_title);
    }

    private void loadData() {

        if (mReadingId == -1) {
            // finish does not stop this method, so the return that follows is needed before the
            // wrapper lookup.
            finish();
            return;
        }

        final ReadingWrapper wrapper = ReadingWrapper.findById(ReadingWrapper.class, mReadingId);
        if (wrapper == null) {
            finish();
            return;
        }
        Reading reading = wrapper.to();

        // The number is put into the reading-name string; the list's third row, for example, is
        // shown as reading 3.
        mReadingNameView.setText(String.format(
            getString(R.string.self_reading_screen_reading_name),
            mReadingNumber
        ));

        mNameView.setText(reading.getCustomer().getName());
        // The meter id is prefixed with a hash, so meter 1234 shows as "#1234".
        mMeterIdView.setText("#" + reading.getMeter().getId());
        mAddressView.setText(reading.getCustomer().getReadableAddress());
        // "%.0f" rounds the last value to a whole number (half up), so 1234.6 is shown as "1235"
        // inside the last-value text.
        mLastValueView.setText(String.format(
            getString(R.string.multi_scanner_mode_last_value),
            String.format(
                "%.0f",
                reading.getLastReading().getValue()
            )
        ));

        // Pattern is day.month.year with 24-hour hours and minutes, in the device's default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        // With no date the view keeps whatever text the layout gave it.
        if (reading.getLastReading().getDate() != null) {
            mLastDateView.setText(String.format(
                getString(R.string.multi_scanner_mode_last_date),
                sdf.format(reading.getLastReading().getDate())
            ));
        }

        if (!TextUtils.isEmpty(reading.getFullImageLocalPath())) {
            // loadImage only decodes the file; the bitmap reaches the view in onLoadingComplete,
            // and a failed or cancelled load leaves the view as it was.
            ImageLoader.getInstance().loadImage("file://" + reading.getFullImageLocalPath(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {}

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {}

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    mMeterImageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {}
            });
        }
    }
}

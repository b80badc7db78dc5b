/*
 * Lets the user correct the meter value of the application's current reading. onCreate sets up the
 * window, inflates and binds the layout, takes the current reading from MyApplication, and either
 * fills the image and value view through initData or closes itself when there is no reading or
 * scan image. MeterValueView reports edits through the two onValueChanged callbacks, which update
 * the dialog's copy of the value. Accept writes the edited string into the reading's new value, or
 * into its last value when there is no new one, while cancel just closes.
 */
package at.bravalia.anyline.escan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import at.bravalia.anyline.escan.FlavorSpecificConfiguration;
import at.bravalia.anyline.escan.MeterValueView;
import at.bravalia.anyline.escan.MyApplication;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.model.Reading;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Date;

public class MeterValueEditDialog extends Dialog implements MeterValueView.OnValueChangedListener {

    private static final String TAG = MeterValueEditDialog.class.getSimpleName();

    @Bind(R.id.image_meter)
    protected ImageView mMeterImageView;

    @Bind(R.id.meter_value_view)
    protected MeterValueView mMeterValueView;

    @Bind(R.id.meter_unit)
    protected TextView mMeterUnitTextView;

    private float mMeterValue;
    /**
     * Text form of the value that onAcceptPressed writes back; it starts as the new reading's
     * string if there is one, else the last reading's.
     */
    private String mMeterValueString;

    private Reading mReading;

    /**
     * Chooses between the first-tariff and second-tariff readings; the default false selects the
     * first tariff.
     */
    private Boolean isSecondTariff = false;


    public MeterValueEditDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires the no-title feature to be requested before setContentView, so these
        // steps come before the layout is set.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_meter_value_edit);
        // Binding has to follow setContentView because the generated binder finds the views by id
        // in the inflated layout.
        ButterKnife.bind(this);

        // The reading comes from the application rather than from a constructor argument. Without
        // a reading or its scan image, the dialog closes and no views are filled. show() is still
        // running here and would ignore dismiss(), so the dismiss is posted.
        mReading = ((MyApplication) getContext().getApplicationContext()).getCurrentReading();

        if (mReading == null || mReading.getScanImage() == null) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else {
            initData();
        }
    }

    /**
     * Both branches do the same work on different readings. The digit counts always come from the
     * last reading, while the shown value prefers the new reading. For example, with a last value
     * of 1234.5 and a new reading of 1250.0, the view shows 1250.0 and mMeterValueString takes the
     * new reading's string.
     */
    private void initData() {

        if (isSecondTariff) {

            mMeterValue = mReading.getLastReadingSecondTariff().getValue();
            int digits = mReading.getLastReadingSecondTariff().getDigits();
            int digitsAfterPoint = mReading.getLastReadingSecondTariff().getDigitsAfterPoint();
            mMeterValueString = mReading.getNewReadingSecondTariff() == null ? mReading.getLastReadingSecondTariff()
                    .getValueString() : mReading.getNewReadingSecondTariff().getValueString();

            mMeterImageView.setImageBitmap(mReading.getRoundedBitmapSecondTariff(getContext()));
            mMeterValueView.setMeterType(mReading.getMeter().getMeterType(), digits, digitsAfterPoint);
            mMeterValueView.setResult(mReading.getNewReadingSecondTariff() == null ? mReading.getLastReadingSecondTariff()
                    .getValue() : mReading.getNewReadingSecondTariff().getValue(), false);
            mMeterValueView.setOnValueChangedListener(this);

        } else {

            mMeterValue = mReading.getLastReading().getValue();
            int digits = mReading.getLastReading().getDigits();
            int digitsAfterPoint = mReading.getLastReading().getDigitsAfterPoint();
            mMeterValueString = mReading.getNewReading() == null ? mReading.getLastReading().getValueString() : mReading
                    .getNewReading().getValueString();

            mMeterImageView.setImageBitmap(mReading.getRoundedBitmap(getContext()));
            mMeterValueView.setMeterType(mReading.getMeter().getMeterType(), digits, digitsAfterPoint);
            mMeterValueView.setResult(mReading.getNewReading() == null ? mReading.getLastReading().getValue() : mReading
                    .getNewReading().getValue(), false);
            mMeterValueView.setOnValueChangedListener(this);
        }

    }


    @Override
    public void onValueChanged(Float newValue) {
        // Only the float is updated here; mMeterValueString, which accept writes back, keeps its
        // previous text.
        mMeterValue = newValue;
    }

    @Override
    public void onValueChanged(String newValueString) {
        try {
            // If the text does not parse as a float, for example an empty field, the error is
            // logged and both copies stay unchanged. Accept then writes the last string that did
            // parse.
            mMeterValue = Float.parseFloat(newValueString);
            mMeterValueString = newValueString;
        } catch (NumberFormatException e) {
            Log.e(TAG, "Exception while parsing String.", e);
        }
    }


    @OnClick(R.id.cancel_button)
    protected void onCancelPressed() {
        FlavorSpecificConfiguration.logEvent("Correct Meter - Cancel Clicked ");
        dismiss();
    }

    @OnClick(R.id.accept_button)
    protected void onAcceptPressed() {
        // TextUtils.equals treats two nulls as equal, and an unchanged value rewrites neither the
        // reading nor its date. For example, with no new reading, a last reading string of
        // "1234.5" and an edited string of "1240.0", the last reading is set from "1240.0" and
        // stamped with the current date.
        FlavorSpecificConfiguration.logEvent("Correct Meter - Accept Clicked ");

        if (isSecondTariff) {

            if (mReading.getNewReadingSecondTariff() != null) {
                if (!TextUtils.equals(mReading.getNewReadingSecondTariff().getValueString(), mMeterValueString)) {
                    mReading.getNewReadingSecondTariff().setValueFromString(mMeterValueString);
                    mReading.getNewReadingSecondTariff().setDate(new Date());
                }
            } else {
                // If there was no new reading yet, just set it to the last value.
                if (!TextUtils.equals(mReading.getLastReadingSecondTariff().getValueString(), mMeterValueString)) {
                    mReading.getLastReadingSecondTariff().setValueFromString(mMeterValueString);
                    mReading.getLastReadingSecondTariff().setDate(new Date());
                }
            }

        } else {

            if (mReading.getNewReading() != null) {
                // The user has done some changes
                if (!TextUtils.equals(mReading.getNewReading().getValueString(), mMeterValueString)) {
                    mReading.getNewReading().setValueFromString(mMeterValueString);
                    mReading.getNewReading().setDate(new Date());
                }
            } else {
                // If there was no new reading yet, just set it to the last value.
                if (!TextUtils.equals(mReading.getLastReading().getValueString(), mMeterValueString)) {
                    mReading.getLastReading().setValueFromString(mMeterValueString);
                    mReading.getLastReading().setDate(new Date());
                }
            }
        }
        dismiss();
    }


    /**
     * Takes effect only if called before the dialog is first shown, because onCreate reads the
     * flag once through initData.
     */
    public void setTariff(Boolean isSecondTariff) {
        this.isSecondTariff = isSecondTariff;
    }
}

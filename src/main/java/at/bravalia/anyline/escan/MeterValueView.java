/*
 * Shows a meter reading as a horizontal row of MeterPicker digit wheels, with a comma between the
 * integer and decimal parts, and reports digits the user turns. setMeterType (either overload)
 * must run first: it clears the row, fixes the digit counts and the DecimalFormat, then adds the
 * integer pickers, the comma TextView and the decimal pickers in that order. setResult then
 * formats a Float with that pattern and writes each character into the matching picker, at once or
 * staggered in time. Every picker shares one change listener, which rebuilds the whole value as a
 * string and hands it to the outer OnValueChangedListener.
 */
package at.bravalia.anyline.escan;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.bravalia.anyline.escan.model.Meter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MeterValueView extends LinearLayout {

    private static final String TAG = MeterValueView.class.getSimpleName();

    /**
     * Holds only the pickers, left to right. The comma view is in the layout but not in this list,
     * so index i is integer digit i while i < digits, and decimal digit i - digits after that.
     */
    private ArrayList<MeterPicker> digitTextViews = new ArrayList<MeterPicker>();
    /**
     * Count of integer pickers, and also the list index before which the change listener inserts
     * the point.
     */
    private int digits = 0;
    private int digitsAfterPoint = 0;
    private int digitWidth;

    private int textSize;
    private DecimalFormat decimalFormat;
    /**
     * Pickers start with colorDigitBackGround. setResult repaints integer digits with
     * colorDigitBackGroundActive and decimal digits with colorDigitBackGroundDecimalActive.
     */
    private int colorDigit, colorText, colorDigitBackGround, colorDigitBackGroundActive,
            colorDigitBackGroundDecimal, colorDigitBackGroundDecimalActive;
    private String digitReplaceChar;
    private Meter.Type meterType;
    /**
     * Pixel height of every picker, read from the picker_size dimension.
     */
    private int height;


    public MeterValueView(Context context) {
        this(context, null);
    }

    public MeterValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeterValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // In the layout editor's edit mode these lookups are skipped, so the preview keeps zero
        // sizes and colours and has no layout transition.
        if (!isInEditMode()) {
            // Animates pickers as setMeterType removes and re-adds them.
            setLayoutTransition(new LayoutTransition());
            // 28 dp is the default width; at a density of 2.0 this gives 56 px.
            setDigitWidth(28);
            height = getResources().getDimensionPixelSize(R.dimen.picker_size);

            colorDigit = getResources().getColor(R.color.white);
            colorText = getResources().getColor(R.color.meter_black);
            colorDigitBackGround = Color.TRANSPARENT;
            colorDigitBackGroundActive = getResources().getColor(R.color.meter_black);

            colorDigitBackGroundDecimal = getResources().getColor(R.color.meter_inactive);
            colorDigitBackGroundDecimalActive = getResources().getColor(R.color.meter_red);

            digitReplaceChar = "/";
        }
    }

    /**
     * Takes colour resource ids, not colour values. Picker background and digit colours are read
     * only when pickers are created, so call this before setMeterType. The text colour and the
     * decimal active colour are left unchanged.
     */
    public void setColorIds(int colorIdDigitBackground, int colorIdDigitBackgroundActive, int colorIdDigitBackGroundDecimal, int colorIdDigit) {
        colorDigitBackGround = getContext().getResources().getColor(colorIdDigitBackground);
        colorDigitBackGroundActive = getContext().getResources().getColor(colorIdDigitBackgroundActive);
        colorDigit = getContext().getResources().getColor(colorIdDigit);
        colorDigitBackGroundDecimal = getContext().getResources().getColor(colorIdDigitBackGroundDecimal);
    }

    public void setDigitWidth(int digitWidthInDp) {
        this.digitWidth = Util.dpToPx(getContext(), digitWidthInDp);
        // Text is 90% of the width, truncated by the cast: 56 px gives (int) 50.4 = 50.
        this.textSize = (int) (digitWidth * 0.9);
    }

    /**
     * Rebuilds the row from a fixed table: 5+1 digits for EL_5_DIGITS, EL_6_DIGITS, HEAT_5 and
     * WATER; 6+1 for ELECTRIC_DIGITAL and EL_7_DIGITS; 5+3 for GAS. Any other type leaves digits,
     * digitsAfterPoint and decimalFormat as an earlier call set them.
     */
    public void setMeterType(Meter.Type meterType) {
        this.meterType = meterType;
        // Removing the views and clearing the list together keeps list indexes aligned with digit
        // positions.
        removeAllViews();
        digitTextViews.clear();
        switch (meterType) {
            case EL_5_DIGITS:
            case EL_6_DIGITS:
            case HEAT_5:
                this.digits = 5;
                this.digitsAfterPoint = 1;

                decimalFormat = new DecimalFormat("00000.0");
                break;
            case ELECTRIC_DIGITAL:
            case EL_7_DIGITS:
                this.digits = 6;
                this.digitsAfterPoint = 1;
                decimalFormat = new DecimalFormat("000000.0");
                break;
            case GAS:
                this.digits = 5;
                this.digitsAfterPoint = 3;
                decimalFormat = new DecimalFormat("00000.000");
                break;
            case WATER:
                this.digits = 5;
                this.digitsAfterPoint = 1;
                decimalFormat = new DecimalFormat("00000.0");
                break;
        }
        // integer part
        for (int i = 0; i < digits; i++) {
            // Integer pickers start with the plain background and value 0.
            addPickerView(colorDigitBackGround, 0);
        }
        // dot
        addComma(colorDigitBackGroundActive);
        // decimal part
        for (int i = 0; i < digitsAfterPoint; i++) {
            if(i+1 == digitsAfterPoint) {
                //last number
            }
            // Decimal pickers follow the comma in the layout, so in the list they come straight
            // after the integer ones.
            addPickerView(colorDigitBackGround, 0);
        }
    }

    /**
     * Builds the row from explicit counts. For example, 6 and 2 give six pickers, a comma and two
     * more, with the pattern "000000.00". The comma is skipped when trueDigitsAfterPoint is 0.
     */
    public void setMeterType(Meter.Type meterType, int trueDigits, int trueDigitsAfterPoint) {
        this.meterType = meterType;
        removeAllViews();
        digitTextViews.clear();
        this.digits = trueDigits;
        this.digitsAfterPoint = trueDigitsAfterPoint;
        decimalFormat = getFormatFromDigits(digits, digitsAfterPoint);

        // integer part
        for (int i = 0; i < digits; i++) {
            addPickerView(colorDigitBackGround, 0);
        }
        if (digitsAfterPoint > 0) {
            // dot
            addComma(colorDigitBackGroundActive);
        }
        // Only the listed types get decimal pickers. For any other type, a comma may have been
        // added with no pickers after it.
        switch (meterType) {
            case HEAT_5:
            case ELECTRIC_DIGITAL:
            case ANALOG:
            case HEAT_4:
            case HEAT_6:
            case EL_5_DIGITS:
            case EL_6_DIGITS:
            case EL_7_DIGITS:
            case GAS:
            case WATER:
                // decimal part
                for (int i = 0; i < digitsAfterPoint; i++) {
                    addPickerView(colorDigitBackGround, 0);
                }
                break;
        }
    }

    /**
     * Builds a pattern of zeros: 5 and 3 give "00000" + "." + "000" = "00000.000". A count of 0
     * drops that side, leaving the point alone at the start or the end.
     */
    private DecimalFormat getFormatFromDigits(int digits, int digitsAfterPoint) {
        String precomma = "";
        if (digits > 0) {
            // The count sets the zero-padded width, so %05d of 0 yields five zeros.
            precomma = String.format("%0" + digits + "d", 0 );
        }
        String postcomma = "";
        if (digitsAfterPoint > 0) {
            postcomma = String.format("%0" + digitsAfterPoint + "d", 0 );
        }
        String format = precomma.concat(".").concat(postcomma);
        return new DecimalFormat(format);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the enabled state on to every picker, as well as the row.
        super.setEnabled(enabled);
        for (MeterPicker digitTextView : digitTextViews) {
            digitTextView.setEnabled(enabled);
        }
    }

    /**
     * Requires an earlier setMeterType, because decimalFormat and meterType are unset before it.
     * Rounding follows DecimalFormat's default half-even mode.
     */
    public void setResult(final Float result, boolean isAnimated) {
        // Symbols come from the default locale, so the separator may be ',' or '.'; the pattern
        // has no grouping. Example: 12345.6f with "00000.0" gives "12345.6".
        final String stringResult = decimalFormat.format(result);

        // Finds the separator by trying ',' first and then '.'. With neither, every character
        // counts as an integer digit.
        int pos = stringResult.lastIndexOf(",");
        if (pos == -1) {
            pos = stringResult.lastIndexOf(".");
        }
        if (pos == -1) {
            pos = stringResult.length();
        }
        // integer part
        for (int i = 0; i < pos && i < digitTextViews.size(); i++) {
            // Extra integer digits are cut from the right. "1234567.8" in a 5+1 row fills pickers
            // 0 to 4 with 1 to 5, and the decimal loop below then writes nothing.
            final MeterPicker tv = digitTextViews.get(i);
            // Subtracting '0' turns the character into its digit value, so '7' becomes 7.
            final int digit = stringResult.charAt(i) - '0';
            if (isAnimated) {
                // Each update is posted 50 ms times its string index later, so digits appear left
                // to right: index 3 shows at 150 ms.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setDigit(tv, digit, colorDigitBackGroundActive);
                    }
                }, 50 * i);
            } else {
                setDigit(tv, digit, colorDigitBackGroundActive);
            }
        }
        //decimal part
        switch (meterType) {
            case HEAT_5:
            case ELECTRIC_DIGITAL:
            case ANALOG:
            case HEAT_4:
            case HEAT_6:
            case EL_5_DIGITS:
            case EL_6_DIGITS:
            case EL_7_DIGITS:
            case GAS:
            case WATER:
                // i walks the string after the separator, and the picker index is i - 1 because
                // the separator takes one string position but no list slot. For "12345.6", i = 6
                // fills picker 5. The bound size + 1 keeps i - 1 inside the list.
                for (int i = pos + 1; i < stringResult.length() && i < digitTextViews.size() + 1; i++) {
                    final MeterPicker tv = digitTextViews.get(i - 1);
                    final int digit = stringResult.charAt(i) - '0';
                    if (isAnimated) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setDigit(tv, digit, colorDigitBackGroundDecimalActive);
                            }
                        }, 50 * i);
                    } else {
                        setDigit(tv, digit, colorDigitBackGroundDecimalActive);
                    }
                }
                break;
        }
    }

    /**
     * Repaints the picker in the given active colour, sets its digit and makes it visible.
     */
    private void setDigit(MeterPicker tv, int digit, int color)  {
        tv.setBackgroundColor(color);
        tv.setValue(digit);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Label helper built on the general overload, with the text colour, the plain background and a
     * right margin.
     */
    private TextView addTextView(int textId)  {
        TextView tv = addTextView(colorText, colorDigitBackGround, null, true);
        tv.setText(textId);
        return tv;
    }

    /**
     * Adds the separator as plain text drawn in the given colour, not as a picker, and leaves it
     * out of digitTextViews.
     */
    private TextView addComma(int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(color);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);

        int padding = getResources().getDimensionPixelSize(R.dimen.digit_padding);

        // The negative left margin equals the preceding picker's right margin, so the comma sits
        // flush against it. The bottom margin is -10 raw pixels.
        params.setMargins(-padding, 0, 0, -10);
        addView(tv);
        tv.setText(",");
        return tv;
    }

    private TextView addTextView(int color, int backgroundColor, String value, boolean usePadding) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setGravity(Gravity.CENTER);
        // 0 is treated as no colour, so Color.TRANSPARENT, which is also 0, keeps the default
        // background.
        if (backgroundColor != 0) {
            tv.setBackgroundColor(backgroundColor);
        }
        tv.setTextColor(color);

        LayoutParams params = new LayoutParams(digitWidth, LayoutParams.WRAP_CONTENT);
        if (usePadding) {
            int padding = getResources().getDimensionPixelSize(R.dimen.digit_padding);
            params.setMargins(0, 0, padding, 0);
        }
        tv.setLayoutParams(params);
        addView(tv);

        tv.setText(value);
        return tv;
    }

    /**
     * Creates one picker of digitWidth by picker_size with a right margin of digit_padding. It is
     * appended to both the layout and digitTextViews, so their orders stay the same.
     */
    private MeterPicker addPickerView(int backgroundColor, int value) {
        MeterPicker meterPicker = new MeterPicker(getContext());

        meterPicker.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        meterPicker.setGravity(Gravity.CENTER);
        meterPicker.setBackgroundColor(backgroundColor);
        meterPicker.setTextColor(colorDigit);

        LayoutParams params = new LayoutParams(digitWidth, height);
        int padding = getResources().getDimensionPixelSize(R.dimen.digit_padding);
        params.setMargins(0, 0, padding, 0);
        meterPicker.setLayoutParams(params);
        addView(meterPicker);

        digitTextViews.add(meterPicker);

        // The listener is attached after this initial setValue, so that value never reaches pickerValueChangeListener.
        meterPicker.setValue(value);
        meterPicker.setOnValueChangedListener(pickerValueChangeListener);

        return meterPicker;
    }

    private OnValueChangedListener onValueChangedListener;

    /**
     * Rebuilds the full value from every picker on any single change, inserting '.' before index
     * digits: 5+3 pickers give e.g. "12345.678". With no decimal pickers there is no point. Only
     * the String overload is called, and always with '.'.
     */
    MeterPicker.OnValueChangeListener pickerValueChangeListener = new MeterPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(MeterPicker picker, int oldVal, int newVal) {
            String val = "";
            int n = digitTextViews.size();
            for (int i = 0; i < n; i++) {
                if (i == digits) {
                    val += ".";
                }

                MeterPicker tv = digitTextViews.get(i);
                val += tv.getValue();
            }

            if (onValueChangedListener != null) {
                onValueChangedListener.onValueChanged(val);
            }
        }
    };

    /**
     * Sets the listener to be called when the current value changes.
     *
     * @param onValueChangedListener The listener
     */
    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    /**
     * Gets the listener to be called when the current value changes.
     *
     * @return The listener.
     */
    public OnValueChangedListener getOnValueChangedListener() {
        return onValueChangedListener;
    }

    /**
     * Implementers must supply both overloads, though this class calls only
     * onValueChanged(String).
     */
    public interface OnValueChangedListener {
        void onValueChanged(Float newVal);
        void onValueChanged(String newVal);
    }
}

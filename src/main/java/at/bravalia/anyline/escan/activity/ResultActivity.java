/*
 * Shows a scanned meter reading taken from the application object and, depending on intent extras,
 * lets the user correct, save or send it. onCreate chooses the mode and wires the meter value
 * views; the second-tariff view is wired only when the reading has a second tariff. It then calls
 * init, and also setupMode when the mode is not NORMAL. The send button either writes the reading
 * into the matching order entry, or opens a confirmation panel that checks the value against the
 * expected yearly range before a background task posts it. Edits from the correction dialog, notes
 * screen and barcode scanner come back through onDismiss and onActivityResult, which rerun init
 * and setupMode.
 */
package at.bravalia.anyline.escan.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import at.bravalia.anyline.escan.FlavorSpecificConfiguration;
import at.bravalia.anyline.escan.MeterValueView;
import at.bravalia.anyline.escan.MyApplication;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.Util;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;
import at.bravalia.anyline.escan.dialog.MeterValueEditDialog;
import at.bravalia.anyline.escan.dialog.SingleMessageDialog;
import at.bravalia.anyline.escan.model.Meter;
import at.bravalia.anyline.escan.model.Order;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.util.DemoDataProvider;
import at.bravalia.anyline.escan.util.IntercomUtil;
import at.bravalia.anyline.escan.util.MockSapSenderTask;
import at.bravalia.anyline.escan.util.SapSenderTask;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.springframework.http.HttpStatus;

/**
 * Also acts as the dismiss listener for the meter correction dialogs it opens, so the shown values
 * can be refreshed after an edit.
 */
public class ResultActivity extends BaseToolbarActivity implements DialogInterface.OnDismissListener {
    /**
     * Holds the "saved" or "received" dialog so that onDestroy can close it if it is still on
     * screen.
     */
    private SingleMessageDialog dialog;
    /**
     * The bound fields below are filled by the ButterKnife binder in onCreate. They must stay
     * visible to that binder in the same package, so none of them may become private.
     */
    @Bind(R.id.button_done)
    protected View mButtonDone;
    @Bind(R.id.button_correct)
    protected View mButtonCorrect;
    @Bind(R.id.button_correct_second_tariff)
    protected View mButtonCorrectSecondTariff;
    @Bind(R.id.button_set)
    protected View mButtonSet;
    @Bind(R.id.button_rescan)
    protected View mButtonRescan;
    @Bind(R.id.button_live_chat)
    protected View mButtonLiveChat;
    @Bind(R.id.send_data_container)
    protected View mSendDataContainer;
    @Bind(R.id.meter_container)
    protected View mMeterContainer;
    @Bind(R.id.buttons_container)
    protected View mControlsContainer;
    @Bind(R.id.expand_layout)
    protected RelativeLayout mExpandLayout;
    @Bind(R.id.confirm_container)
    protected View mConfirmTextContainer;
    @Bind(R.id.confirm_msg_container)
    protected View mConfirmMsgContainer;
    @Bind(R.id.provider_icon)
    protected View mProviderTypeView;
    @Bind(R.id.notes_container)
    protected View mNotesContainer;
    @Bind(R.id.confirmation_text_view)
    protected TextView mConfirmationTextView;
    @Bind(R.id.button_send)
    protected TextView mButtonSend;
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
    @Bind(R.id.confirm_accept_button)
    protected TextView mConfirmAcceptButton;
    @Bind(R.id.confirmation_checkbox)
    protected CheckBox mConfirmCheckBox;

    @Bind(R.id.meter_image)
    protected ImageView mMeterImageView;
    @Bind(R.id.scroll_view)
    protected ScrollView mScrollView;
    @Bind(R.id.image_meter_expand)
    protected ImageButton mExpandButton;
    @Bind(R.id.image_second_tariff_expand)
    protected ImageButton mExpandButtonSecondTariff;
    @Bind(R.id.expand_to_full_image)
    protected ImageView mExpandImage;
    @Bind(R.id.expand_to_full_image_second_tariff)
    protected ImageView mExpandImageSecondTariff;

    @Bind(R.id.barcode_value)
    protected TextView mBarcodeTextView;
    @Bind(R.id.barcode_icon)
    protected ImageView mBarcodeIcon;
    @Bind(R.id.barcode_no_data)
    protected View mBarcodeNoDataView;
    @Bind(R.id.button_identify_meter)
    protected View mButtonIdentifyMeter;

    /**
     * These are boolean intent extras. When both the send and save extras are true, send takes
     * priority. KEY_SHOW_BARCODE turns on the barcode row that init fills.
     */
    public static final String KEY_MODE_SEND = "key_mode_send";
    public static final String KEY_MODE_SAVE = "key_mode_save";
    public static final String KEY_SHOW_BARCODE = "key_show_barcode";
    /**
     * Request code for the barcode scan.
     */
    private static final int REQUEST_CODE_BARCODE_SCANNING = 2222;
    public static final int ACTION_SEND_RESULT = 100;
    public static final int ACTION_SAVE_RESULT = 101;

    private final static String TAG = ResultActivity.class.getSimpleName();
    /**
     * Both come from MyApplication in onCreate. The value listeners, the save path and the send
     * path all modify mReading in place.
     */
    private Order mOrder;
    private Reading mReading;
    private MeterValueView mMeterValueView;
    private MeterValueView mMeterValueViewSecondTariff;
    private boolean showBarcodeInfo = false;
    /**
     * Set only when init finds a non-empty barcode. An empty barcode leaves the previous value in
     * place.
     */
    private String mMeterBarcodeValue;

    /**
     * These hold the value last shown or entered for each tariff. onDismiss compares them with the
     * reading's last values to decide whether to refresh the screen.
     */
    private float mMeterValue;
    private float mMeterValueSecondTariff;

    /**
     * Stays NORMAL unless an intent extra chooses send or save. The mode controls what setupMode
     * shows, where value edits are written and what the send button does.
     */
    private Mode mMode = Mode.NORMAL;
    /**
     * Non-null while a send is running. confirm returns early while it is set. It is reset on
     * error or after the success dialog closes, so a failed send can be retried.
     */
    private SapSenderTask task;

    public enum Mode {
        NORMAL, SEND_RESULT, SAVE_RESULT
    }

    @OnClick(R.id.button_identify_meter)
    protected void onIdentifyMeterPressed() {
        Intent intent = new Intent(this, SimpleBarcodeScanActivity.class);
        startActivityForResult(intent, REQUEST_CODE_BARCODE_SCANNING);
    }

    @OnClick(R.id.button_send)
    protected void onSendPressed() {
        // In NORMAL mode this does nothing. setupMode makes the button visible only in the other
        // two modes.
        if (mMode == Mode.SEND_RESULT) {
            confirmSend();
        } else if (mMode == Mode.SAVE_RESULT) {
            saveResult();
        }
    }

    @OnClick(R.id.confirm_cancel_button)
    protected void onConfirmCancelPressed() {
        cancelConfirmation();
    }

    @OnClick(R.id.confirm_accept_button)
    protected void onConfirmPressed() {
        // Passes false so that confirm still runs the range check before sending.
        confirm(false);
    }

    @OnClick(R.id.notes_container)
    protected void onNotesEditClicked() {
        FlavorSpecificConfiguration.logEvent("Result edit Notes");
        editNotes();
    }

    @OnClick(R.id.notes)
    protected void onNotesClicked() {
        FlavorSpecificConfiguration.logEvent("Result edit Notes");
        editNotes();
    }

    @OnClick(R.id.confirmation_text_view)
    protected void onConfirmationTextClicked() {
        // Flips the checkbox, which in turn fires onConfirmationCheckedChanged. Tapping the text
        // therefore acts like tapping the box.
        mConfirmCheckBox.setChecked(!mConfirmCheckBox.isChecked());
    }

    @OnClick(R.id.image_meter)
    protected void onImageExpandClicked() {
        onExpandClicked();
    }

    @OnClick(R.id.image_meter_expand)
    protected void onExpandClicked() {
        // Both tariffs share mExpandLayout, so the overlay shows this image and hides the other
        // one. The fade runs from the current alpha to fully opaque over 300 ms.
        mExpandImage.setVisibility(View.VISIBLE);
        mExpandImageSecondTariff.setVisibility(View.INVISIBLE);
        Log.d(TAG, "expand cutout ");
        mExpandLayout.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mExpandLayout, "alpha", mExpandLayout.getAlpha(), 1f);
        fadeIn.setDuration(300);
        fadeIn.start();
        mExpandImage.setBackgroundColor(getResources().getColor(R.color.black));
    }

    @OnClick(R.id.image_second_tariff)
    protected void onImageSecondTariffExpandClicked() {
        onExpandSecondTariffClicked();
    }

    @OnClick(R.id.image_second_tariff_expand)
    protected void onExpandSecondTariffClicked() {
        // Mirror of onExpandClicked for the second tariff: this image is shown and the first one
        // is hidden in the same overlay.
        mExpandImageSecondTariff.setVisibility(View.VISIBLE);
        mExpandImage.setVisibility(View.INVISIBLE);
        Log.d(TAG, "expand cutout ");
        mExpandLayout.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mExpandLayout, "alpha", mExpandLayout.getAlpha(), 1f);
        fadeIn.setDuration(300);
        fadeIn.start();
        mExpandImageSecondTariff.setBackgroundColor(getResources().getColor(R.color.black));
    }

    @OnClick(R.id.expand_to_full_image)
    protected void onCancelExpand() {
        // Fades the shared overlay to transparent over 300 ms. Visibility is switched to INVISIBLE
        // only in onAnimationEnd, so the overlay stays present while it fades.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mExpandLayout, "alpha", mExpandLayout.getAlpha(), 0f);
        fadeOut.setDuration(300);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mExpandLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeOut.start();
    }

    @OnClick(R.id.expand_to_full_image_second_tariff)
    protected void onCancelExpandSecondTariff() {
        // Same as onCancelExpand, because both tariffs use one overlay layout.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mExpandLayout, "alpha", mExpandLayout.getAlpha(), 0f);
        fadeOut.setDuration(300);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mExpandLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeOut.start();
    }

    @OnCheckedChanged(R.id.confirmation_checkbox)
    protected void onConfirmationCheckedChanged(boolean checked) {
        // The accept button gets the full action colour only while the box is checked. Apart from
        // this colour, confirm also ignores taps while the box is unchecked.
        mConfirmAcceptButton.setTextColor(getResources().getColor(checked ? R.color.action_button : R.color.action_button_semitransparent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Binding has to follow setContentView, because the binder looks the views up in the
        // layout just set.
        ButterKnife.bind(this);

        // Without extras the mode stays NORMAL and the barcode row stays hidden.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra(KEY_MODE_SEND, false)) {
                mMode = Mode.SEND_RESULT;
            } else if (getIntent().getBooleanExtra(KEY_MODE_SAVE, false)) {
                mMode = Mode.SAVE_RESULT;
            }
            showBarcodeInfo = getIntent().getBooleanExtra(KEY_SHOW_BARCODE, false);
        }
        mReading = ((MyApplication) getApplication()).getCurrentReading();
        mOrder = ((MyApplication) getApplication()).getCurrentOrder();
        // From here on mReading is used without a null check. This screen therefore relies on
        // MyApplication holding a current reading when it starts.
        mMeterValueView = (MeterValueView) findViewById(R.id.meter_value_view);

        // In SAVE_RESULT, when a new reading exists, edits go to the new reading; in every other
        // case they go to the last reading. The value is also copied into mMeterValue, so
        // onDismiss sees it as unchanged.
        mMeterValueView.setOnValueChangedListener(new MeterValueView.OnValueChangedListener() {
            @Override
            public void onValueChanged(Float newValue) {
                if (mMode == Mode.SAVE_RESULT && mReading.getNewReading() != null) {
                    mReading.getNewReading().setValue(newValue);
                } else {
                    mReading.getLastReading().setValue(newValue);
                }
                mMeterValue = newValue;
            }

            @Override
            public void onValueChanged(String newValueString) {
                if (mMode == Mode.SAVE_RESULT && mReading.getNewReading() != null) {
                    mReading.getNewReading().setValueFromString(newValueString);
                } else {
                    mReading.getLastReading().setValueFromString(newValueString);
                }
                mMeterValue = Float.parseFloat(newValueString);
            }
        });

        // Runs after onCreate returns and sets the rounded crop only when the reading has a scan
        // image. The full image for the overlay is posted the same way just below.
        mMeterValueView.post(new Runnable() {
            @Override
            public void run() {
                if (mReading.getScanImage() != null) {
                    ImageView imageView = (ImageView) findViewById(R.id.image_meter);
                    imageView.setImageBitmap(mReading.getRoundedBitmap(ResultActivity.this));
                }
            }
        });

        mExpandImage.post(new Runnable() {
            @Override
            public void run() {
                if (mReading.getFullImage() != null) {
                    ImageView imageView = (ImageView) findViewById(R.id.expand_to_full_image);
                    imageView.setImageBitmap(mReading.getFullImage().getBitmap());
                }
            }
        });

        // The second-tariff view, its image and its listener are set up only when the reading has
        // a new or last second-tariff value. Otherwise mMeterValueViewSecondTariff stays null, and
        // init and the barcode alignment check for that.
        if (mReading != null && (mReading.getNewReadingSecondTariff() != null || mReading.getLastReadingSecondTariff() != null)) {
            mMeterValueViewSecondTariff = (MeterValueView) findViewById(R.id.meter_value_view_second_tariff);

            findViewById(R.id.image_second_tariff).setVisibility(View.VISIBLE);

            mMeterValueViewSecondTariff.setOnValueChangedListener(new MeterValueView.OnValueChangedListener() {
                @Override
                public void onValueChanged(Float newValue) {
                    if (mMode == Mode.SAVE_RESULT && mReading.getNewReadingSecondTariff() != null) {
                        mReading.getNewReadingSecondTariff().setValue(newValue);
                    } else {
                        mReading.getLastReadingSecondTariff().setValue(newValue);
                    }
                    mMeterValueSecondTariff = newValue;
                }

                @Override
                public void onValueChanged(String newValueString) {
                    if (mMode == Mode.SAVE_RESULT && mReading.getNewReadingSecondTariff() != null) {
                        mReading.getNewReadingSecondTariff().setValueFromString(newValueString);
                    } else {
                        mReading.getLastReadingSecondTariff().setValueFromString(newValueString);
                    }
                    mMeterValueSecondTariff = Float.parseFloat(newValueString);
                }
            });

            mMeterValueViewSecondTariff.post(new Runnable() {
                @Override
                public void run() {
                    if (mReading.getScanImageSecondTariff() != null) {
                        ImageView imageView = (ImageView) findViewById(R.id.image_second_tariff);
                        imageView.setImageBitmap(mReading.getRoundedBitmapSecondTariff(ResultActivity.this));
                    }
                }
            });

            mExpandImageSecondTariff.post(new Runnable() {
                @Override
                public void run() {
                    if (mReading.getFullImageSecondTariff() != null) {
                        ImageView imageView = (ImageView) findViewById(R.id.expand_to_full_image_second_tariff);
                        imageView.setImageBitmap(mReading.getFullImageSecondTariff().getBitmap());
                    }
                }
            });
        }
        // NORMAL mode shows the provider icon in place of the customer and send panel that
        // setupMode fills.
        if (mMode != Mode.NORMAL) {
            setupMode();
        } else {
            mProviderTypeView.setVisibility(View.VISIBLE);
        }
        // Analog meters get a 250 dp wide crop. The four types in the next check get a 100 dp high
        // one instead. A type in neither list keeps the layout's size.
        if (Meter.Type.ANALOG.equals(mReading.getMeter().getMeterType())) {
            // adjust meter image width if analog meter
            ImageView iv = (ImageView)findViewById(R.id.image_meter);
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            lp.width = Util.dpToPx(this, 250);
            iv.setLayoutParams(lp);
        }
        if (Meter.Type.ELECTRIC_DIGITAL.equals(mReading.getMeter().getMeterType()) ||
                Meter.Type.HEAT_4.equals(mReading.getMeter().getMeterType()) ||
                Meter.Type.HEAT_5.equals(mReading.getMeter().getMeterType()) ||
                Meter.Type.HEAT_6.equals(mReading.getMeter().getMeterType())) {
            // adjust meter image height
            ImageView iv = (ImageView) findViewById(R.id.image_meter);
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            lp.height = Util.dpToPx(this, 100);
            iv.setLayoutParams(lp);
        }

        // Done returns to the provider chooser. CLEAR_TOP closes any screens stacked above an
        // existing chooser instead of adding a second one, and finish removes this screen.
        mButtonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlavorSpecificConfiguration.logEvent("Done Clicked ");
                Answers.getInstance().logCustom(new CustomEvent("BUTTON_DONE"));
                Intent intent = new Intent(ResultActivity.this, ChooseProviderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
                finish();

            }
        });

        mButtonCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlavorSpecificConfiguration.logEvent("Correct Meter Clicked ");
                Answers.getInstance().logCustom(new CustomEvent("BUTTON_CORRECT"));
                // The correction dialog reports back through this activity's onDismiss, which
                // redraws the values if the reading changed.
                MeterValueEditDialog dlg = new MeterValueEditDialog(ResultActivity.this);
                dlg.setOnDismissListener(ResultActivity.this);
                dlg.show();
            }
        });

        mButtonCorrectSecondTariff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlavorSpecificConfiguration.logEvent("Correct Second Tariff Meter Clicked ");
                Answers.getInstance().logCustom(new CustomEvent("BUTTON_CORRECT_SECOND_TARIFF"));
                MeterValueEditDialog dlg = new MeterValueEditDialog(ResultActivity.this);
                // Apart from setTariff(true), this is the same as the first-tariff correction
                // button.
                dlg.setTariff(true);
                dlg.setOnDismissListener(ResultActivity.this);
                dlg.show();
            }
        });

        mButtonRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlavorSpecificConfiguration.logEvent("Rescan Meter Clicked ");
                Answers.getInstance().logCustom(new CustomEvent("BUTTON_RESCAN"));
                // Rescan only closes this screen, which returns to whatever screen started it.
                finish();
            }
        });

        mButtonLiveChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntercomUtil.getInstance(getApplication()).openIntercomComposer();
            }
        });

        mButtonSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set locks the value: the value view is disabled, and Done and Correct replace
                // Rescan and Set.
                mButtonRescan.setVisibility(View.GONE);
                mButtonDone.setVisibility(View.VISIBLE);
                mButtonCorrect.setVisibility(View.VISIBLE);
                mButtonSet.setVisibility(View.INVISIBLE);
                mMeterValueView.setEnabled(false);
            }
        });

        // The value view starts read-only, and init disables it again each time it runs.
        mMeterValueView.setEnabled(false);
        mExpandButton.setEnabled(true);
        mExpandButton.setClickable(true);
        init();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The default title. confirmSend and cancelConfirmation later switch between this title
        // and the confirmation title.
        setTitle(R.string.screen_scan_result_title);
    }

    /**
     * Fills the send/save panel from mReading, which needs a customer, a meter and a last reading.
     * The notes row appears only in SAVE_RESULT. The button text is send or save depending on the
     * mode. It reruns after edits so the panel stays current.
     */
    private void setupMode() {
        mButtonRescan.setVisibility(View.GONE);
        mButtonDone.setVisibility(View.GONE);
        mButtonSend.setVisibility(View.VISIBLE);
        mSendDataContainer.setVisibility(View.VISIBLE);
        mNotesContainer.setVisibility(mMode == Mode.SAVE_RESULT ? View.VISIBLE : View.GONE);
        mButtonSend.setText(mMode == Mode.SEND_RESULT ? R.string.send : R.string.save);
        mNameView.setText(mReading.getCustomer().getName());
        mMeterIdView.setText("#" + mReading.getMeter().getId());
        mAddressView.setText(mReading.getCustomer().getReadableAddress());
        // %.0f rounds to a whole number, so 1234.6 is shown as 1235.
        mLastValueView.setText(String.format("%.0f", mReading.getLastReading().getValue()));
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        // With no last date, the date text keeps whatever it showed before.
        if (mReading.getLastReading().getDate() != null) {
            mLastDateView.setText(dateFormat.format(mReading.getLastReading().getDate()));
        }
        if (mReading.getFullImage() != null) {
            mMeterImageView.setImageBitmap(mReading.getFullImage().getBitmap());
            mExpandImage.setImageBitmap(mReading.getFullImage().getBitmap());
        }

        // Null or empty information becomes an empty string, which gives setSpan a valid 0..length
        // range. The underline marks the notes as the tappable text that opens the notes editor.
        SpannableString content = new SpannableString(TextUtils.isEmpty(mReading.getInformation())
                ? "" : mReading.getInformation());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mNotesView.setText(content);
        mNotesView.setVisibility(!TextUtils.isEmpty(mReading.getInformation()) ? View.VISIBLE : View.GONE);
    }

    /**
     * For value, barcode, digit count and decimal places, takes the new reading when one exists
     * and the last reading otherwise. It then sets up the meter views and the barcode row. It runs
     * again after each correction or barcode scan, so the barcode branches set every visibility
     * explicitly.
     */
    private void init() {
        float readingValue;
        if (mReading.getNewReading() != null) {
            readingValue = mReading.getNewReading().getValue();
        } else {
            readingValue = mReading.getLastReading().getValue();
        }

        String barcodeValue;
        if (mReading.getNewReading() != null) {
            barcodeValue = mReading.getNewReading().getBarcodeValue();
        } else {
            barcodeValue = mReading.getLastReading().getBarcodeValue();
        }

        int digits;
        if (mReading.getNewReading() != null) {
            digits = mReading.getNewReading().getDigits();
        } else {
            digits = mReading.getLastReading().getDigits();
        }

        int digitsAfterPoint;
        if (mReading.getNewReading() != null) {
            digitsAfterPoint = mReading.getNewReading().getDigitsAfterPoint();
        } else {
            digitsAfterPoint = mReading.getLastReading().getDigitsAfterPoint();
        }

        mMeterValueView.setMeterType(mReading.getMeter().getMeterType(), digits, digitsAfterPoint);
        mMeterValueView.setResult(readingValue, false);
        // Keeps mMeterValue equal to the shown value, so onDismiss's comparison starts from what
        // is displayed.
        mMeterValue = readingValue;
        mMeterValueView.setEnabled(false);

        // The same new-before-last choice is made for the second tariff. Its view, correction
        // button and expand button are shown only here, and this condition matches the one in
        // onCreate that set the view.
        if (mReading.getNewReadingSecondTariff() != null || mReading.getLastReadingSecondTariff() != null) {
            float readingValueSecondTariff;
            if (mReading.getNewReadingSecondTariff() != null) {
                readingValueSecondTariff = mReading.getNewReadingSecondTariff().getValue();
            } else {
                readingValueSecondTariff = mReading.getLastReadingSecondTariff().getValue();
            }
            int digitsSecondTariff;
            if (mReading.getNewReadingSecondTariff() != null) {
                digitsSecondTariff = mReading.getNewReadingSecondTariff().getDigits();
            } else {
                digitsSecondTariff = mReading.getLastReadingSecondTariff().getDigits();
            }
            int digitsAfterPointSecondTariff;
            if (mReading.getNewReadingSecondTariff() != null) {
                digitsAfterPointSecondTariff = mReading.getNewReadingSecondTariff().getDigitsAfterPoint();
            } else {
                digitsAfterPointSecondTariff = mReading.getLastReadingSecondTariff().getDigitsAfterPoint();
            }

            mMeterValueViewSecondTariff.setMeterType(mReading.getMeter().getMeterType(), digitsSecondTariff, digitsAfterPointSecondTariff);
            mMeterValueViewSecondTariff.setResult(readingValueSecondTariff, false);
            mMeterValueSecondTariff = readingValueSecondTariff;
            mMeterValueViewSecondTariff.setEnabled(false);
            mMeterValueViewSecondTariff.setVisibility(View.VISIBLE);
            mButtonCorrectSecondTariff.setVisibility(View.VISIBLE);
            mExpandButtonSecondTariff.setVisibility(View.VISIBLE);
            mExpandButtonSecondTariff.setEnabled(true);
            mExpandButtonSecondTariff.setClickable(true);
        }

        if (showBarcodeInfo) {
            // The barcode icon is moved below the second-tariff correction button only when that
            // row exists.
            if (mMeterValueViewSecondTariff != null) {
                // align barcode icon to second tariff
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBarcodeIcon.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, mButtonCorrectSecondTariff.getId());
                mBarcodeIcon.setLayoutParams(params);
            }
            // A non-empty barcode is shown and replaces the identify button. A null or empty one
            // shows the no-data hint and the identify button instead.
            if (barcodeValue != null && !barcodeValue.isEmpty()) {
                mMeterBarcodeValue = barcodeValue;
                mBarcodeTextView.setText(barcodeValue);
                mBarcodeTextView.setVisibility(View.VISIBLE);
                mBarcodeIcon.setVisibility(View.VISIBLE);
                mBarcodeNoDataView.setVisibility(View.GONE);
                mButtonIdentifyMeter.setVisibility(View.GONE);
            } else {
                mBarcodeTextView.setVisibility(View.GONE);
                mBarcodeIcon.setVisibility(View.VISIBLE);
                mBarcodeNoDataView.setVisibility(View.VISIBLE);
                mButtonIdentifyMeter.setVisibility(View.VISIBLE);
            }
        } else {
            mBarcodeTextView.setVisibility(View.GONE);
            mBarcodeIcon.setVisibility(View.GONE);
            mBarcodeNoDataView.setVisibility(View.GONE);
            mButtonIdentifyMeter.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes only when a held value differs from the matching last reading. For example, if the
     * dialog set the last reading to 1500 while mMeterValue is still 1450, init redraws the value.
     * A null last reading skips its half of the test.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // correct current meter value
        if ((mReading.getLastReading() != null && mMeterValue != mReading.getLastReading().getValue()) ||
                (mReading.getLastReadingSecondTariff() != null && mMeterValueSecondTariff != mReading.getLastReadingSecondTariff().getValue())) {
            init();
            // update UI elements
            if (mMode != Mode.NORMAL) {
                setupMode();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // While the confirmation panel is visible, the home button cancels it instead of leaving
        // the screen. Every other item goes to the base class.
        if (item.getItemId() == android.R.id.home && mConfirmMsgContainer.getVisibility() == View.VISIBLE) {
            // if showing confirmation -> presses home button cancels confirmation
            cancelConfirmation();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void saveResult() {
        // The new reading is promoted to the last reading first, so the values copied into the
        // order entry below are the new ones.
        if (mReading.getNewReading() != null) {
            mReading.setLastReading(mReading.getNewReading());
        }

        List<Reading> readings = mOrder.getReadings();
        for (Reading reading : readings) {
            // Only the first entry matches, and it needs the same customer name and a meter id
            // contained in this reading's meter id. For example, this id AB123 matches an entry id
            // 123.
            if (reading.getCustomer().getName().equals(mReading.getCustomer().getName()) &&
                    mReading.getMeter().getId().contains(reading.getMeter().getId())) {
                reading.setInformation(mReading.getInformation());
                reading.setLastReading(mReading.getLastReading());
                reading.setCustomer(mReading.getCustomer());
                reading.setScanned(true);
                reading.setMeter(mReading.getMeter());
                // we set status to false to sync later.
                Util.savePictures(this, mReading);
                reading.setFullImageLocalPath(mReading.getFullImageLocalPath());
                reading.setScanImageLocalPath(mReading.getScanImageLocalPath());
                reading.setSynced(false);
                break;
            }
        }
        // The order is saved even when no entry matched.
        DemoDataProvider.saveOrder(mOrder);
        dialog = new SingleMessageDialog(this, R.string.saved,
                R.drawable.blue_round_checkmark);
        dialog.setAutoDismissMs(1000);
        // The dismiss listener sets RESULT_OK and finishes, so the screen ends once this dialog
        // closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    // ---- CONFIRMATION
    private void confirmSend() {
        // Hides the controls and meter, then shows the confirmation panel with the customer name
        // filled in. After 100 ms it scrolls to the top, giving the changed layout time to settle.
        FlavorSpecificConfiguration.logEvent("Customer Selfreading Send Clicked");
        mControlsContainer.setVisibility(View.GONE);
        mMeterContainer.setVisibility(View.GONE);
        mConfirmMsgContainer.setVisibility(View.VISIBLE);
        mConfirmationTextView.setText(String.format(getString(R.string.screen_scan_result_confirm_text),
                mReading.getCustomer().getName()));
        mConfirmTextContainer.setVisibility(View.VISIBLE);
        setTitle(R.string.screen_scan_result_confirm_title);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 100);
    }

    private void cancelConfirmation() {
        FlavorSpecificConfiguration.logEvent("Customer Selfreading Cancel Confirmation");
        // Reverses confirmSend: restores the controls and meter and puts the normal title back.
        mControlsContainer.setVisibility(View.VISIBLE);
        mMeterContainer.setVisibility(View.VISIBLE);
        mConfirmMsgContainer.setVisibility(View.GONE);
        mConfirmTextContainer.setVisibility(View.GONE);
        setTitle(R.string.screen_scan_result_title);
    }

    /**
     * confirmed is true only when the user accepts the out-of-range alert. That alert calls back
     * with true to skip the range check a second time.
     */
    private void confirm(boolean confirmed) {
        FlavorSpecificConfiguration.logEvent("Customer Selfreading Confirm Clicked");

        // Ignores taps while a send is running or while the box is unchecked.
        if (task != null || !mConfirmCheckBox.isChecked()) {
            return;
        }

        // When the value is out of range, the alert shows the last value rounded to a whole
        // number. Back closes the alert without sending.
        if (!isDataInRange() && !confirmed) {
            new AlertDialog.Builder(this)
                    .setMessage(String.format(getString(R.string.screen_scan_result_range_confirm_msg),
                    String.format("%.0f", mReading.getLastReading().getValue())))
                    .setCancelable(false)
                    .setPositiveButton(R.string.screen_scan_result_range_confirm_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            confirm(true);
                        }
                    })
                    .setNegativeButton(R.string.screen_scan_result_range_confirm_back, null)
                    .show();
        } else {
            // The new reading becomes the last reading before the task is created with mReading.
            if (mReading.getNewReading() != null) {
                mReading.setLastReading(mReading.getNewReading());
            }
            syncResult();
        }
    }

    /**
     * Uses the first demo reading whose meter id is contained in this meter's id. A value is in
     * range if it lies between that entry's last value plus 80% and plus 120% of its annual
     * consumption. For example, a last value of 1000 with an annual consumption of 500 gives 1400
     * to 1600, so 1500 passes and 1700 fails. With no match, the value counts as in range.
     */
    private boolean isDataInRange() {
        boolean inRange = true;

        Reading lastReading = null;
        List<Reading> readings = DemoDataProvider.getDemoReadingList(this, false);
        for (Reading reading : readings) {
            if (mReading.getMeter().getId().contains(reading.getMeter().getId())) {
                lastReading = reading;
                break;
            }
        }

        if (lastReading != null) {
            float min = (float) (lastReading.getLastReading().getValue() + lastReading.getAnnualConsumption() * 0.8);
            float max = (float) (lastReading.getLastReading().getValue() + lastReading.getAnnualConsumption() * 1.2);
            inRange = mReading.getLastReading().getValue() >= min && mReading.getLastReading().getValue() <= max;
        }

        return inRange;
    }
    // ---- CONFIRMATION END

    private void editNotes() {
        Intent intent = new Intent(this, NotesActivity.class);
        intent.putExtra(NotesActivity.KEY_NOTES, mReading.getInformation());
        // The edited text comes back in onActivityResult under NotesActivity.ACTION_EDIT_NOTES.
        startActivityForResult(intent, NotesActivity.ACTION_EDIT_NOTES);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The barcode is written to both the new and the last reading when they exist, then init
        // redraws the barcode row. Cancelled scans change nothing.
        if (requestCode == REQUEST_CODE_BARCODE_SCANNING && resultCode == RESULT_OK && mReading != null) {
            String barcode = data.getStringExtra(SimpleBarcodeScanActivity.EXTRA_BARCODE_RESULT);
            if (mReading.getNewReading() != null) {
                mReading.getNewReading().setBarcodeValue(barcode);
            }
            if (mReading.getLastReading() != null) {
                mReading.getLastReading().setBarcodeValue(barcode);
            }
            init();
        } else if (mReading != null && mOrder != null && requestCode == NotesActivity.ACTION_EDIT_NOTES &&
                resultCode == RESULT_OK && data != null && data.hasExtra(NotesActivity.KEY_NOTES)) {
            String editedNotes = data.getStringExtra(NotesActivity.KEY_NOTES);
            mReading.setInformation(editedNotes);
            setupMode();
        }
    }

    // ---- SYNCING
    private void syncResult() {
        // onError logs the cause, shows a network error toast and clears task so the user can try
        // again. onSuccess passes control to onSendingSuccess, which keeps task set until its
        // dialog closes.
        SapSenderTask.OnPostExecuteListener sapListener = new SapSenderTask.OnPostExecuteListener() {
            @Override
            public void onError(HttpStatus httpStatus, String message, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
                if (httpStatus != null) {
                    Log.w(TAG, httpStatus.getReasonPhrase());
                }
                Toast.makeText(ResultActivity.this, R.string.no_network_error, Toast.LENGTH_LONG).show();
                task = null;
            }

            @Override
            public void onSuccess(String message) {
                onSendingSuccess();
            }
        };
        task = new MockSapSenderTask(mReading, sapListener);
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onSendingSuccess() {
        // Marks the reading as synced and stores it. Closing the dialog returns RESULT_OK, clears
        // task and finishes the screen.
        mReading.setSynced(true);
        Util.saveReading(this, mReading);
        dialog = new SingleMessageDialog(this, R.string.self_reading_screen_received_msg,
                R.drawable.blue_round_checkmark);
        dialog.setAutoDismissMs(1500);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                task = null;
                finish();
            }
        });
        dialog.show();
    }
    // ---- SYNCING END

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        // Dismissing also fires the dialog's dismiss listener.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}

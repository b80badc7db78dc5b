/*
 * Connects ResultActivity's layout to its fields and handler methods. bind first lets the parent
 * binder attach its own views. It then looks up each id in source through the finder, stores the
 * view in the matching target field, and attaches click or checked-change listeners that forward
 * to the target's methods. unbind undoes only the field part: it nulls every field that bind set,
 * again after the parent has done the same. Each lookup is required, so if the layout lacks any of
 * these ids, bind fails instead of leaving a field null. The description string names the field or
 * method involved, for that failure message.
 */
package at.bravalia.anyline.escan.activity;

import android.view.View;
import android.widget.CompoundButton;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The bound on T lets the binder write ResultActivity's protected fields and call its handler
 * methods directly. Extending the toolbar base binder means the base-class views are handled
 * through the super calls.
 */
public class ResultActivity$$ViewBinder<T extends ResultActivity> extends BaseToolbarActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first, so base-class views are in place before any of this
        // class's views are assigned.
        super.bind(finder, target, source);

        // One local is reused for every lookup. Each step finds a view, stores it and then, if
        // needed, attaches a listener, so every listener goes to the view found just before it.
        View view;
        // Fields declared as plain View are assigned as found, with no cast. castView is used
        // further down only where the field has a narrower type such as TextView or ImageView.
        view = finder.findRequiredView(source, R.id.button_done, "field 'mButtonDone'");
        target.mButtonDone = view;
        view = finder.findRequiredView(source, R.id.button_correct, "field 'mButtonCorrect'");
        target.mButtonCorrect = view;
        view = finder.findRequiredView(source, R.id.button_correct_second_tariff, "field 'mButtonCorrectSecondTariff'");
        target.mButtonCorrectSecondTariff = view;
        view = finder.findRequiredView(source, R.id.button_set, "field 'mButtonSet'");
        target.mButtonSet = view;
        view = finder.findRequiredView(source, R.id.button_rescan, "field 'mButtonRescan'");
        target.mButtonRescan = view;
        view = finder.findRequiredView(source, R.id.button_live_chat, "field 'mButtonLiveChat'");
        target.mButtonLiveChat = view;
        view = finder.findRequiredView(source, R.id.send_data_container, "field 'mSendDataContainer'");
        target.mSendDataContainer = view;
        view = finder.findRequiredView(source, R.id.meter_container, "field 'mMeterContainer'");
        target.mMeterContainer = view;
        view = finder.findRequiredView(source, R.id.buttons_container, "field 'mControlsContainer'");
        target.mControlsContainer = view;
        view = finder.findRequiredView(source, R.id.confirm_container, "field 'mConfirmTextContainer'");
        target.mConfirmTextContainer = view;
        view = finder.findRequiredView(source, R.id.confirm_msg_container, "field 'mConfirmMsgContainer'");
        target.mConfirmMsgContainer = view;
        view = finder.findRequiredView(source, R.id.provider_icon, "field 'mProviderTypeView'");
        target.mProviderTypeView = view;
        // This id backs both a field and a click handler, so the description names both. The same
        // view object then gets the listener.
        view = finder.findRequiredView(source, R.id.notes_container, "field 'mNotesContainer' and method 'onNotesEditClicked'");
        target.mNotesContainer = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click
        // is still being handled. A quick double tap therefore calls the handler only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        // The clicked view p0 is not passed on, because the activity's handler
                        // takes no arguments.
                        target.onNotesEditClicked();
                    }
                });
        view = finder.findRequiredView(source, R.id.confirmation_text_view, "field 'mConfirmationTextView' and method 'onConfirmationTextClicked'");
        // castView turns the found view into the field's TextView type. A view of any other type
        // makes binding fail, and the description string appears in the error.
        target.mConfirmationTextView = finder.castView(view, R.id.confirmation_text_view, "field 'mConfirmationTextView'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onConfirmationTextClicked();
                    }
                });
        view = finder.findRequiredView(source, R.id.button_send, "field 'mButtonSend' and method 'onSendPressed'");
        target.mButtonSend = finder.castView(view, R.id.button_send, "field 'mButtonSend'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onSendPressed();
                    }
                });
        view = finder.findRequiredView(source, R.id.name, "field 'mNameView'");
        target.mNameView = finder.castView(view, R.id.name, "field 'mNameView'");
        view = finder.findRequiredView(source, R.id.meter_id, "field 'mMeterIdView'");
        target.mMeterIdView = finder.castView(view, R.id.meter_id, "field 'mMeterIdView'");
        view = finder.findRequiredView(source, R.id.address, "field 'mAddressView'");
        target.mAddressView = finder.castView(view, R.id.address, "field 'mAddressView'");
        view = finder.findRequiredView(source, R.id.last_value, "field 'mLastValueView'");
        target.mLastValueView = finder.castView(view, R.id.last_value, "field 'mLastValueView'");
        view = finder.findRequiredView(source, R.id.last_reading_date, "field 'mLastDateView'");
        target.mLastDateView = finder.castView(view, R.id.last_reading_date, "field 'mLastDateView'");
        view = finder.findRequiredView(source, R.id.notes, "field 'mNotesView' and method 'onNotesClicked'");
        target.mNotesView = finder.castView(view, R.id.notes, "field 'mNotesView'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onNotesClicked();
                    }
                });
        view = finder.findRequiredView(source, R.id.confirm_accept_button, "field 'mConfirmAcceptButton' and method 'onConfirmPressed'");
        target.mConfirmAcceptButton = finder.castView(view, R.id.confirm_accept_button, "field 'mConfirmAcceptButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onConfirmPressed();
                    }
                });
        // The checkbox listens for checked-state changes rather than clicks. The view is cast to
        // CompoundButton to register that listener, and only the new state p1 reaches the
        // activity.
        view = finder.findRequiredView(source, R.id.confirmation_checkbox, "field 'mConfirmCheckBox' and method 'onConfirmationCheckedChanged'");
        target.mConfirmCheckBox = finder.castView(view, R.id.confirmation_checkbox, "field 'mConfirmCheckBox'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            CompoundButton p0,
                            boolean p1
                    ) {
                        // The handler receives true when the box becomes checked and false when it
                        // is cleared. This covers changes made in code too, such as the toggle
                        // from the confirmation text.
                        target.onConfirmationCheckedChanged(p1);
                    }
                });
        view = finder.findRequiredView(source, R.id.meter_image, "field 'mMeterImageView'");
        target.mMeterImageView = finder.castView(view, R.id.meter_image, "field 'mMeterImageView'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
        // This expand button opens the full-image overlay for the first tariff. The image view
        // bound further down without a field opens the same overlay.
        view = finder.findRequiredView(source, R.id.image_meter_expand, "field 'mExpandButton' and method 'onExpandClicked'");
        target.mExpandButton = finder.castView(view, R.id.image_meter_expand, "field 'mExpandButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onExpandClicked();
                    }
                });
        view = finder.findRequiredView(source, R.id.image_second_tariff_expand, "field 'mExpandButtonSecondTariff' and method 'onExpandSecondTariffClicked'");
        target.mExpandButtonSecondTariff = finder.castView(view, R.id.image_second_tariff_expand, "field 'mExpandButtonSecondTariff'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onExpandSecondTariffClicked();
                    }
                });
        // Tapping the full-size image inside the overlay closes the overlay again.
        view = finder.findRequiredView(source, R.id.expand_to_full_image, "field 'mExpandImage' and method 'onCancelExpand'");
        target.mExpandImage = finder.castView(view, R.id.expand_to_full_image, "field 'mExpandImage'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onCancelExpand();
                    }
                });
        // This is the second-tariff counterpart of the overlay image above, with its own close
        // handler.
        view = finder.findRequiredView(source, R.id.expand_to_full_image_second_tariff, "field 'mExpandImageSecondTariff' and method 'onCancelExpandSecondTariff'");
        target.mExpandImageSecondTariff = finder.castView(view, R.id.expand_to_full_image_second_tariff, "field 'mExpandImageSecondTariff'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onCancelExpandSecondTariff();
                    }
                });
        view = finder.findRequiredView(source, R.id.expand_layout, "field 'mExpandLayout'");
        target.mExpandLayout = finder.castView(view, R.id.expand_layout, "field 'mExpandLayout'");
        view = finder.findRequiredView(source, R.id.barcode_value, "field 'mBarcodeTextView'");
        target.mBarcodeTextView = finder.castView(view, R.id.barcode_value, "field 'mBarcodeTextView'");
        view = finder.findRequiredView(source, R.id.barcode_icon, "field 'mBarcodeIcon'");
        target.mBarcodeIcon = finder.castView(view, R.id.barcode_icon, "field 'mBarcodeIcon'");
        // The no-data hint has no special type, so the field receives the plain view.
        view = finder.findRequiredView(source, R.id.barcode_no_data, "field 'mBarcodeNoDataView'");
        target.mBarcodeNoDataView = view;
        view = finder.findRequiredView(source, R.id.button_identify_meter, "field 'mButtonIdentifyMeter' and method 'onIdentifyMeterPressed'");
        target.mButtonIdentifyMeter = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onIdentifyMeterPressed();
                    }
                });
        // The last three ids have only a handler and no field. Nothing is stored on target for
        // them, and unbind has nothing to clear.
        view = finder.findRequiredView(source, R.id.confirm_cancel_button, "method 'onConfirmCancelPressed'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onConfirmCancelPressed();
                    }
                });
        view = finder.findRequiredView(source, R.id.image_meter, "method 'onImageExpandClicked'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onImageExpandClicked();
                    }
                });
        view = finder.findRequiredView(source, R.id.image_second_tariff, "method 'onImageSecondTariffExpandClicked'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onImageSecondTariffExpandClicked();
                    }
                });
    }

    /**
     * Clears every field that bind assigned, after the parent clears its own. The activity then
     * stops referring to these views. The order matches the order in which bind set them.
     */
    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mButtonDone = null;
        target.mButtonCorrect = null;
        target.mButtonCorrectSecondTariff = null;
        target.mButtonSet = null;
        target.mButtonRescan = null;
        target.mButtonLiveChat = null;
        target.mSendDataContainer = null;
        target.mMeterContainer = null;
        target.mControlsContainer = null;
        target.mConfirmTextContainer = null;
        target.mConfirmMsgContainer = null;
        target.mProviderTypeView = null;
        target.mNotesContainer = null;
        target.mConfirmationTextView = null;
        target.mButtonSend = null;
        target.mNameView = null;
        target.mMeterIdView = null;
        target.mAddressView = null;
        target.mLastValueView = null;
        target.mLastDateView = null;
        target.mNotesView = null;
        target.mConfirmAcceptButton = null;
        target.mConfirmCheckBox = null;
        target.mMeterImageView = null;
        target.mScrollView = null;
        target.mExpandButton = null;
        target.mExpandButtonSecondTariff = null;
        target.mExpandImage = null;
        target.mExpandImageSecondTariff = null;
        target.mExpandLayout = null;
        target.mBarcodeTextView = null;
        target.mBarcodeIcon = null;
        target.mBarcodeNoDataView = null;
        target.mButtonIdentifyMeter = null;
    }
}

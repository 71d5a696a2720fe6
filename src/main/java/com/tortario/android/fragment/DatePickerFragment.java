/*
 * The opener sets a listener with setDatePickerListener and passes, as arguments, the product
 * details it will need after the choice. This screen shows the picker and asks the presenter for
 * delivery information. On Done it writes the date and the time to preferences, closes itself and
 * calls the listener with those same arguments. The only presenter callback here is showMessage,
 * which shows a toast.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.DatePickerPresentorImpl;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.presentor.DatePickerPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.DatePickerView;
import com.southernfresh.R;

import java.util.Locale;

/**
 * Asks for the delivery date, over the screen that needs it. Done saves the date
 * (PreferenceHandler.KEY_DELIVERY_DATE, yyyy-MM-dd) and the time it was chosen
 * (KEY_SAVE_CURRENT_TIME, which the screens compare with Constants.KEY_CUT_OFF_TIME), closes
 * this screen and hands the opener's arguments back to its listener. The cart opens it without
 * arguments.
 */
public class DatePickerFragment extends BaseFragment implements DatePickerView {

    /**
     * Set by the opener; onClick hands the saved arguments to it once a date is chosen.
     */
    private DatePickerDialogCallBack datePickerDialogCallBack;
    private DatePicker datePicker;

    public void setDatePickerListener(DatePickerDialogCallBack datePickerDialogCallBack) {
        this.datePickerDialogCallBack = datePickerDialogCallBack;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_date_picker, null);
        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // Days before today can't be picked, while today itself still can.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        view.findViewById(R.id.btnDone).setOnClickListener(this);
        DatePickerPresentor datePickerPresentor = new DatePickerPresentorImpl(getActivity(), this);
        datePickerPresentor.getDeliveryInformation();
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnDone) {
            // getMonth is zero-based, hence the +1: picker month 0 and day 5 give "-01-05" after a
            // four-digit year. Locale.US keeps ASCII digits whatever the device's language.
            String deliveryDate = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            PreferenceHandler.writeString(getActivity(), PreferenceHandler.KEY_DELIVERY_DATE, deliveryDate);
            // Stored next to the date so the screens can check when the choice was made against
            // the cut-off time.
            PreferenceHandler.writeLong(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME, System.currentTimeMillis());
            // This screen is removed before the listener runs, so whatever the listener shows
            // appears over the opener.
            popFragment(R.id.activity_main_container_frame, getActivity());
            // With no arguments, as from the cart, every value passed on is the Bundle default: 0,
            // false or null.
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            // The eighth value is always false here; every other value repeats what the opener put
            // in the arguments.
            datePickerDialogCallBack.showDatePickerDialog((GetProductListResponse.Product) args.getSerializable("KEY_PRODUCT_LIST "), args.getInt(Constants.KEY_PRODUCTID),
                    args.getDouble(Constants.KEY_PRICE), args.getFloat(Constants.KEY_QUANTITY), args.getInt(Constants.KEY_UNIT_ID), args.getInt("key_position"),
                    args.getBoolean(Constants.KEY_IS_QUANTITY), false, args.getBoolean(Constants.KEY_IS_SPL_Price), args.getString(Constants.KEY_UOM_NAME), args.getBoolean("KEY_IS_BUY"));
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }
}

/*
 * Presenter for the date picker screen; getDeliveryInformation reports loss of connectivity on the
 * DatePickerView using the no_internet string.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.presentor.DatePickerPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.view.DatePickerView;
import com.southernfresh.R;

public class DatePickerPresentorImpl implements DatePickerPresentor {
    Activity activity;
    DatePickerView datePickerView;

    /**
     * The activity is kept for the connectivity check and the string lookup.
     */
    public DatePickerPresentorImpl(Activity activity, DatePickerView datePickerView) {
        this.activity = activity;
        this.datePickerView = datePickerView;

    }

    @Override
    public void getDeliveryInformation() {
        if (!CommonUtils.isOnline(activity)) {
            datePickerView.showMessage(activity.getString(R.string.no_internet));
        }

    }
}

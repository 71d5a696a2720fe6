/*
 * Gets only messages to show on the date-picker screen.
 */
package com.tortario.android.view;

public interface DatePickerView {

    void showMessage(String message);
}

/*
 * Presenter contract with a single call that asks for delivery information.
 */
package com.tortario.android.presentor;

public interface DatePickerPresentor {

    void getDeliveryInformation();
}

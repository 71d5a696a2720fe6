/*
 * The login screen: field errors with their input layout, no connection, messages, and moving on
 * with the customer's features once login succeeds.
 */
package com.tortario.android.view;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.tortario.android.model.GetCustomerFeatureResponse;

public interface LoginView {

    void setError(EditText editText, String message, TextInputLayout textInputLayout);

    void noInternet();

    void showMessage(String message);

    void goNext(GetCustomerFeatureResponse customerFeature);
}

/*
 * The forgot-password screen: no connection, an error on a field with its input layout, success,
 * and messages.
 */
package com.tortario.android.view;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public interface ForgotView {

    void noInternet();

    void showError(EditText editText, String message, TextInputLayout textInputLayout);

    void goNext(String message);

    void showMessage(String message);
}

/*
 * Callbacks of the registration form: an error shown on a field and its input layout, no
 * connection, success and messages.
 */
package com.tortario.android.view;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public interface RegisterView {

    void setError(EditText editText, String message, TextInputLayout textInputLayout);

    void noInternet();

    void goNext();

    void showMessage(String message);
}

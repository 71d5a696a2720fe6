/*
 * The change-password screen: an error on one field, or a message.
 */
package com.tortario.android.view;

import android.widget.EditText;

public interface ChangePasswordView {

    void setError(EditText editText, String message);

    void showMessage(String message);
}

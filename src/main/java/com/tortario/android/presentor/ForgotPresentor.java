/*
 * Presenter contract for password recovery; validate takes the input field and its layout, and
 * OnForgotPasswordComplete reports the outcome message.
 */
package com.tortario.android.presentor;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public interface ForgotPresentor {

    void validate(EditText editText, TextInputLayout textInputLayout);

    interface OnForgotPasswordComplete {
        void onSuccess(String message);

        void onFail(String message);
    }
}

/*
 * Declares registration form validation; OnComplete reports success or a failure message.
 */
package com.tortario.android.presentor;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public interface RegisterPresentor {

    /**
     * Every EditText argument shares one type, and so does every TextInputLayout, so passing them
     * in the wrong order still compiles.
     */
    void validate(EditText mEmailEtxt, EditText mPhoneEtxt, EditText mPasswordEtxt, EditText mConfirmPasswordEtxt, TextInputLayout emailInputLayout, TextInputLayout phoneInputLayout, TextInputLayout passwordInputLayout, TextInputLayout confirmPasswordInputLayout,EditText mContactNameEtxt,EditText mBusinessNameEtxt,TextInputLayout contactNameInputLayout,TextInputLayout businessNameInputLayout);

    interface OnComplete {
        void onSucess();

        void onFail(String message);
    }
}

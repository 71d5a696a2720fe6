package com.tortario.android.presentor;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public interface RegisterPresentor {

    /**
     * Each EditText has its matching TextInputLayout passed with it, and the phone and business
     * name pairs come last.
     */
    void validate(EditText firstName, EditText lastName, EditText email, EditText password, TextInputLayout firstNameLayout, TextInputLayout lastNameLayout, TextInputLayout emailLayout, TextInputLayout passwordLayout,EditText phoneNumber,EditText businessName,TextInputLayout phoneLayout,TextInputLayout businessNameLayout);

    interface OnComplete {
        void onSucess();

        void onFail(String message);
    }
}

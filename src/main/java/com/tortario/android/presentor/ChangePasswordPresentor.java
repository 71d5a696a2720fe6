/*
 * Declares validation of old, new and confirmed password fields, with results reported through
 * OnResult.
 */
package com.tortario.android.presentor;

import android.widget.EditText;

public interface ChangePasswordPresentor {

    void validate(EditText oldPassword, EditText newPassword, EditText confirmPassword);

    interface OnResult {
        void onSuccess();

        void onFail(String message);
    }
}

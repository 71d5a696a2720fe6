/*
 * Declares validation of a new and confirmed password for a reset token, with results reported
 * through OnResult.
 */
package com.tortario.android.presentor;

import android.widget.EditText;

public interface ChangeForgotPasswordPresentor {

    void validate(String resetToken, EditText newPassword, EditText confirmPassword);

    interface OnResult {
        void onSuccess();

        void onFail(String message);
    }
}

/*
 * Presenter for setting a new password with a reset token. validate checks connectivity and then
 * the two password fields in a fixed order, stopping at the first failure and reporting it on the
 * offending field through ChangeForgotPasswordView.setError. Only when every check passes does it
 * build a ChangeForgotPasswordParam and send it through a ChangeForgotPasswordIntractorImpl. The
 * interactor reports back through onSuccess or onFail, each of which ends in a message on the
 * view.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.tortario.android.interactor.ChangeForgotPasswordInteractor;
import com.tortario.android.interactorimpl.ChangeForgotPasswordIntractorImpl;
import com.tortario.android.model.ChangeForgotPasswordParam;
import com.tortario.android.presentor.ChangeForgotPasswordPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.ChangeForgotPasswordView;
import com.southernfresh.R;

public class ChangeForgotPasswordPresentorImpl implements ChangeForgotPasswordPresentor, ChangeForgotPasswordPresentor.OnResult {
    Activity activity;
    ChangeForgotPasswordView changePasswordView;
    ChangeForgotPasswordInteractor changePasswordInteractor;

    public ChangeForgotPasswordPresentorImpl(Activity activity, ChangeForgotPasswordView changePasswordView) {
        this.activity = activity;
        this.changePasswordView = changePasswordView;
        changePasswordInteractor = new ChangeForgotPasswordIntractorImpl();

    }

    @Override
    public void onSuccess() {
        // Success is reported only as a message; this presenter gives the view no other signal.
        changePasswordView.showMessage("Password reset successfully");
    }

    @Override
    public void onFail(String message) {
        changePasswordView.showMessage(message);
    }

    @Override
    public void validate(String resetToken, EditText newPassword, EditText confirmPassword) {
        // Checks run in this order: online, new field non-empty, confirm field non-empty, new
        // length at least 8, confirm length at least 8, Utilities.passwordValidation on the new
        // password, then equality, and only the first failure is reported. For example, new
        // "abcd1234" and confirm "abcd123" pass the first four checks but fail the confirm length
        // check, so the min-char error goes on the confirm field.
        if (CommonUtils.isOnline(activity)) {
            if (!TextUtils.isEmpty(newPassword.getText().toString())) {
                if (!TextUtils.isEmpty(confirmPassword.getText().toString())) {
                    // Length is counted on the raw text without trimming, so spaces count toward
                    // the 8-character minimum.
                    if (newPassword.getText().toString().length() >= 8) {
                        if (confirmPassword.getText().toString().length() >= 8) {
                            if (Utilities.passwordValidation(newPassword.getText().toString())) {
                                // The comparison is exact, so case and trailing spaces must match.
                                if (newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                                    ChangeForgotPasswordParam changePasswordParam = new ChangeForgotPasswordParam();
                                    changePasswordParam.setNewPassword(newPassword.getText().toString());
                                    changePasswordParam.setConfirmPassword(confirmPassword.getText().toString());
                                    // The token is passed through without any check, so an empty
                                    // or null token still reaches the interactor.
                                    changePasswordParam.setResetToken(resetToken);

                                    changePasswordInteractor.changeForgotPassword(activity, changePasswordParam, this);
                                } else {
                                    changePasswordView.setError(confirmPassword, activity.getString(R.string.confirm_password_error));
                                }

                            } else {
                                changePasswordView.setError(newPassword, activity.getString(R.string.hint_validate_password));
                            }

                        } else {
                            changePasswordView.setError(confirmPassword, activity.getString(R.string.validate_password_min_char));
                        }
                    } else {
                        changePasswordView.setError(newPassword, activity.getString(R.string.validate_password_min_char));
                    }
                } else {
                    changePasswordView.setError(confirmPassword, activity.getString(R.string.enter_password));
                }
            } else {
                changePasswordView.setError(newPassword, activity.getString(R.string.enter_password));
            }
        } else {
            changePasswordView.showMessage(activity.getString(R.string.no_internet));
        }
    }
}

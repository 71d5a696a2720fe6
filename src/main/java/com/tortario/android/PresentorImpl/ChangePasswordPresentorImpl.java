/*
 * Presenter for changing a signed-in user's password. validate checks connectivity, checks that
 * the old, new and confirm fields are filled, and checks that new and confirm match, reporting the
 * first failure on its field. A passing form becomes a ChangePasswordParam carrying the stored
 * user id and goes to ChangePasswordInteractorImpl. Its onSuccess or onFail callback ends in a
 * message on ChangePasswordView.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.tortario.android.interactor.ChangePasswordInteractor;
import com.tortario.android.interactorimpl.ChangePasswordInteractorImpl;
import com.tortario.android.model.ChangePasswordParam;
import com.tortario.android.presentor.ChangePasswordPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.ChangePasswordView;
import com.southernfresh.R;

public class ChangePasswordPresentorImpl implements ChangePasswordPresentor, ChangePasswordPresentor.OnResult {
    Activity activity;
    ChangePasswordView changePasswordView;
    ChangePasswordInteractor changePasswordInteractor;

    public ChangePasswordPresentorImpl(Activity activity, ChangePasswordView changePasswordView) {
        this.activity = activity;
        this.changePasswordView = changePasswordView;
        changePasswordInteractor = new ChangePasswordInteractorImpl();

    }

    @Override
    public void validate(EditText oldPassword, EditText newPassword, EditText confirmPassword) {
        // There is no minimum length or pattern check here: any non-empty new password that
        // matches the confirmation is sent. Checks stop at the first failure in the order old,
        // new, confirm, match. For example, with both the old and new fields empty, only the old
        // field gets an error.
        if (CommonUtils.isOnline(activity)) {
            if (!TextUtils.isEmpty(oldPassword.getText().toString())) {
                if (!TextUtils.isEmpty(newPassword.getText().toString())) {
                    if (!TextUtils.isEmpty(confirmPassword.getText().toString())) {
                        // The comparison is exact and untrimmed, so "secret " and "secret" do not
                        // match.
                        if (newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                            ChangePasswordParam changePasswordParam = new ChangePasswordParam();
                            changePasswordParam.setOldpwd(oldPassword.getText().toString());
                            changePasswordParam.setNewpwd(newPassword.getText().toString());
                            // USER_ID is stored as an int at login; it is sent as a string, "0" when absent.
                            changePasswordParam.setEid(String.valueOf(PreferenceHandler.readInteger(activity, "USER_ID", 0)));
                            // The presenter itself is the callback, so the outcome arrives in
                            // onSuccess or onFail below.
                            changePasswordInteractor.changePassword(activity, changePasswordParam, this);
                        } else {
                            changePasswordView.setError(confirmPassword, activity.getString(R.string.confirm_password_error));
                        }
                    } else {
                        changePasswordView.setError(confirmPassword, activity.getString(R.string.enter_password));
                    }
                } else {
                    changePasswordView.setError(newPassword, activity.getString(R.string.enter_password));
                }
            } else {
                changePasswordView.setError(oldPassword, activity.getString(R.string.enter_password));
            }
        } else {
            changePasswordView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccess() {
        changePasswordView.showMessage("Password changed successfully");
    }

    @Override
    public void onFail(String message) {
        changePasswordView.showMessage(message);
    }
}

/*
 * Presenter for requesting a password reset by email. validate clears any old error on the input
 * layout, checks that the field is non-empty and holds a valid email, then checks connectivity.
 * Only after all of that does it send a ForgotPasswordParam through ForgotPasswordInteractorImpl.
 * Results come back to onSuccess, which passes the message to goNext, or to onFail, which shows
 * it.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.tortario.android.interactor.ForgotPasswordInteractor;
import com.tortario.android.interactorimpl.ForgotPasswordInteractorImpl;
import com.tortario.android.model.ForgotPasswordParam;
import com.tortario.android.presentor.ForgotPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.ForgotView;
import com.southernfresh.R;

public class ForgotPasswordPresentorImpl implements ForgotPresentor, ForgotPresentor.OnForgotPasswordComplete {
    Activity activity;
    ForgotPasswordInteractor forgotPasswordInteractor;
    ForgotView forgotView;

    public ForgotPasswordPresentorImpl(Activity activity, ForgotView forgotView) {
        this.activity = activity;
        this.forgotView = forgotView;
        forgotPasswordInteractor = new ForgotPasswordInteractorImpl();
    }

    @Override
    public void validate(EditText editText, TextInputLayout textInputLayout) {
        // Clearing the error first means a corrected entry does not keep the previous error once
        // the checks pass.
        textInputLayout.setError(null);
        // Emptiness is tested on the untrimmed text, but the email check and the request use the
        // trimmed text. So an input of only spaces passes this check, then fails isValidEmail and
        // gets the valid-email error.
        if (editText.getText().toString().length() > 0) {
            if (Utilities.isValidEmail(editText.getText().toString().trim())) {
                // Connectivity is checked after the field checks, so field errors are shown first.
                // When offline, the view's noInternet is called rather than a message.
                if (CommonUtils.isOnline(activity)) {
                    ForgotPasswordParam forgotPasswordParam = new ForgotPasswordParam();
                    forgotPasswordParam.setEmail(editText.getText().toString().trim());
                    forgotPasswordInteractor.forgotPassword(activity, forgotPasswordParam, this);
                } else {
                    forgotView.noInternet();
                }
            } else {
                forgotView.showError(editText, activity.getString(R.string.alert_valid_email), textInputLayout);
            }

        } else {
            forgotView.showError(editText, activity.getString(R.string.enter_email_fp), textInputLayout);
        }

    }

    @Override
    public void onSuccess(String message) {
        forgotView.goNext(message);
    }

    @Override
    public void onFail(String message) {
        forgotView.showMessage(message);
    }
}

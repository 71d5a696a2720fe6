/*
 * Checks the registration form one field at a time and, when every check passes, sends a
 * registration request through the interactor. validate first clears the error on all six input
 * layouts. It then runs the checks in a fixed order: connectivity, business name, contact name,
 * email present and well formed, phone present and long enough, password present, at least 8
 * characters and passing passwordValidation, confirmation present and at least 8 characters, and
 * finally equal to the password. The first check that fails puts one error on its field and stops,
 * so the user sees one problem at a time. The interactor answers through onSucess, which moves the
 * view on, or onFail, which shows the message.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.tortario.android.interactor.RegisterInteractor;
import com.tortario.android.interactorimpl.RegisterInteractorImpl;
import com.tortario.android.model.RegistrationParam;
import com.tortario.android.presentor.RegisterPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.RegisterView;
import com.southernfresh.R;

public class RegisterPresentorImpl implements RegisterPresentor, RegisterPresentor.OnComplete {

    Activity activity;
    RegisterView registerView;
    RegisterInteractor registerInteractor;

    /**
     * Creates its own interactor, and nothing is sent until validate passes every check.
     */
    public RegisterPresentorImpl(Activity activity, RegisterView registerView) {
        this.activity = activity;
        this.registerView = registerView;
        registerInteractor = new RegisterInteractorImpl();
    }

    @Override
    public void validate(EditText mEmailEtxt, EditText mPhoneEtxt, EditText mPasswordEtxt,
                         EditText mConfirmPasswordEtxt, TextInputLayout emailInputLayout, TextInputLayout phoneInputLayout,
                         TextInputLayout passwordInputLayout, TextInputLayout confirmPasswordInputLayout, EditText mContactNameEtxt,
                         EditText mBusinessNameEtxt, TextInputLayout contactNameInputLayout, TextInputLayout businessNameInputLayout) {
        // Clearing every error first means only the first failing field from this attempt shows a
        // message.
        emailInputLayout.setError(null);
        passwordInputLayout.setError(null);
        phoneInputLayout.setError(null);
        confirmPasswordInputLayout.setError(null);
        contactNameInputLayout.setError(null);
        businessNameInputLayout.setError(null);

        // When offline, the view's noInternet is called and no field error is set, because they
        // were all cleared above.
        if (CommonUtils.isOnline(activity)) {
            // A field counts as filled when its text is not empty; there is no trimming, so a
            // field of spaces passes.
            if (mBusinessNameEtxt.getText().toString().length() > 0) {
                if (mContactNameEtxt.getText().toString().length() > 0) {
                    if (mEmailEtxt.getText().toString().length() > 0) {
                        // An email is first tested for being present and then for format, so an
                        // empty field gets validate_email rather than alert_valid_email.
                        if (Utilities.isValidEmail(mEmailEtxt.getText().toString())) {

                            if (mPhoneEtxt.getText().length() > 0) {
                                // The phone number needs at least 10 characters. For example, 9
                                // digits fails and 10 passes.
                                if (mPhoneEtxt.getText().length() > 9) {

                                    if (mPasswordEtxt.getText().length() > 0) {
                                        // Passwords need at least 8 characters: 7 characters fails
                                        // with validate_password_min_char, and 8 moves on to
                                        // passwordValidation.
                                        if (mPasswordEtxt.getText().length() >= 8) {
                                            if (Utilities.passwordValidation(mPasswordEtxt.getText().toString())) {
                                                if (mConfirmPasswordEtxt.getText().length() > 0) {
                                                    // The confirmation field gets the same 8-character
                                                    // minimum before it is compared with the password.
                                                    if (mConfirmPasswordEtxt.getText().length() >= 8) {
                                                        // The comparison uses String.equals, so it is exact
                                                        // and case-sensitive.
                                                        if (mPasswordEtxt.getText().toString().equals(mConfirmPasswordEtxt.getText().toString())) {
                                                            RegistrationParam registrationParam = new RegistrationParam();
                                                            registrationParam.setPassword(mPasswordEtxt.getText().toString());
                                                            registrationParam.setDeviceType(Constants.DEVICE_TYPE);
                                                            registrationParam.setDeviceToken(PreferenceHandler.readString(activity, PreferenceHandler.DEVICE_TOKEN, ""));
                                                            // The confirm value is filled from the password
                                                            // field, which equals the confirmation field here
                                                            // because of the check above.
                                                            registrationParam.setConfirmPassword(mPasswordEtxt.getText().toString());
                                                            registrationParam.setEmail(mEmailEtxt.getText().toString());
                                                            registrationParam.setUserTypeID(4);
                                                            registrationParam.setUserName("");
                                                            registrationParam.setPhone(mPhoneEtxt.getText().toString());
                                                            registrationParam.setFirstName(mContactNameEtxt.getText().toString());
                                                            registrationParam.setBusinessName(mBusinessNameEtxt.getText().toString());
                                                            // Passes this presenter as the callback, so the
                                                            // reply arrives at onSucess or onFail.
                                                            registerInteractor.registerUser(activity, registrationParam, this);
                                                        } else {
                                                            registerView.setError(mConfirmPasswordEtxt, activity.getString(R.string.validate_confirm_password), confirmPasswordInputLayout);
                                                        }
                                                    } else {
                                                        registerView.setError(mConfirmPasswordEtxt, activity.getString(R.string.validate_password_min_char), confirmPasswordInputLayout);
                                                    }
                                                } else {
                                                    registerView.setError(mConfirmPasswordEtxt, activity.getString(R.string.validate_enter_password), confirmPasswordInputLayout);
                                                }
                                            } else {
                                                registerView.setError(mPasswordEtxt, activity.getString(R.string.hint_validate_password), passwordInputLayout);
                                            }
                                        } else {
                                            registerView.setError(mPasswordEtxt, activity.getString(R.string.validate_password_min_char), passwordInputLayout);
                                        }
                                    } else {
                                        registerView.setError(mPasswordEtxt, activity.getString(R.string.validate_password), passwordInputLayout);

                                    }
                                } else {
                                    registerView.setError(mPhoneEtxt, activity.getString(R.string.validate_phone_min_char), phoneInputLayout);
                                }
                            } else {
                                registerView.setError(mPhoneEtxt, activity.getString(R.string.validate_phone), phoneInputLayout);
                            }
                        } else {
                            registerView.setError(mEmailEtxt, activity.getString(R.string.alert_valid_email), emailInputLayout);
                        }
                    } else {
                        registerView.setError(mEmailEtxt, activity.getString(R.string.validate_email), emailInputLayout);
                    }
                } else {
                    registerView.setError(mContactNameEtxt, activity.getString(R.string.validate_contact_name), contactNameInputLayout);
                }
            } else {
                registerView.setError(mBusinessNameEtxt, activity.getString(R.string.validate_businessname), businessNameInputLayout);
            }
        } else {
            registerView.noInternet();
        }
    }


    @Override
    public void onSucess() {
        // Called once the interactor reports success, and moves the view to its next step.
        registerView.goNext();
    }

    @Override
    public void onFail(String message) {
        registerView.showMessage(message);
    }
}

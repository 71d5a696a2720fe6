/*
 * Takes the login form to the next screen through three chained requests, each answered on this
 * object: login, then the customer's features, then all features. onSuccessfullyLogin stores the
 * session values and starts the customer feature request. onSuceess keeps that answer and starts
 * the all-features request with the same GetCustomerFeature param. onGetAllFeatures then gives the
 * kept answer to the view, so it depends on onSuceess having run first. The one failure callback,
 * onFail, only shows the error text.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.tortario.android.interactor.LoginInteractor;
import com.tortario.android.interactorimpl.LoginInteractorImpl;
import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.LoginParam;
import com.tortario.android.presentor.LoginPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.LoginView;
import com.southernfresh.R;

/**
 * Checks the login form, logs in, then loads the feature switches and the customer's features
 * before the view moves on.
 */
public class LoginPresentorImpl implements LoginPresentor, LoginPresentor.OnLoginResponse {

    private Activity activity;
    private LoginView loginView;
    private LoginInteractor loginInteractor;
    /**
     * Built in onSuccessfullyLogin and reused as the param of getAllFeatures, so both feature
     * requests name the same customer.
     */
    private GetCustomerFeature customerFeature;
    /**
     * Held from onSuceess until onGetAllFeatures passes it to the view. It is null before the
     * first feature answer.
     */
    private GetCustomerFeatureResponse customerFeatureResponse;

    public LoginPresentorImpl(Activity activity, LoginView loginView) {
        this.activity = activity;
        this.loginView = loginView;
        loginInteractor = new LoginInteractorImpl();
    }

    @Override
    public void validate(EditText userName, EditText password, TextInputLayout userNameLayout, TextInputLayout passwordLayout) {
        // The checks run in this order: connection, then user name, then password. So at most one
        // error is shown per attempt, and when both fields are empty the user name error is the
        // one shown.
        if (CommonUtils.isOnline(activity)) {
            // The user name is trimmed for the check and for the request, so a name of only spaces
            // counts as empty. The password is not trimmed anywhere here, so its spaces are kept
            // and counted.
            if (userName.getText().toString().trim().length() > 0) {
                if (password.getText().length() > 0) {
                    LoginParam loginParam = new LoginParam();
                    loginParam.setUserName(userName.getText().toString().trim());
                    loginParam.setPassword(password.getText().toString());
                    loginParam.setGrentType("password");
                    // The device token is read with an empty default, so login still goes ahead
                    // when no token has been stored.
                    loginParam.setDeviceToken(PreferenceHandler.readString(activity, PreferenceHandler.DEVICE_TOKEN, ""));
                    loginParam.setDeviceType(Constants.DEVICE_TYPE);
                    loginInteractor.login(activity, loginParam, this);
                } else {
                    loginView.setError(password, activity.getString(R.string.validate_password), passwordLayout);
                }
            } else {
                loginView.setError(userName, activity.getString(R.string.validate_user_name), userNameLayout);
            }
        } else {
            loginView.noInternet();
        }
    }

    /**
     * Keeps what the later screens read and nothing else writes, then asks for the features.
     */
    @Override
    public void onSuccessfullyLogin(String userId, Integer customerId, int userType, String role, boolean isParent) {
        // The other presenters here read this value as CUSTOMER_ID, with 0 as the default. It
        // therefore has to be written before any of their requests run.
        PreferenceHandler.writeInteger(activity, PreferenceHandler.CUSTOMER_ID, customerId);
        PreferenceHandler.writeBoolean(activity, "IS_PARENT", isParent);
        // The parent and sales-rep ids are written only when their condition holds. This method
        // does not clear them otherwise.
        if (isParent) {
            PreferenceHandler.writeInteger(activity, PreferenceHandler.KEY_Parent_CUSTOMER_ID, customerId);
        }
        if (userType == Constants.KEY_USER_TYPE_SALES_REP) {
            PreferenceHandler.writeInteger(activity, PreferenceHandler.SALES_REP_CUSTOMER_ID, customerId);
        }
        // IS_LOGIN is set before the feature requests finish, so it is already true if those
        // requests then fail.
        PreferenceHandler.writeBoolean(activity, "IS_LOGIN", true);
        customerFeature = new GetCustomerFeature();
        customerFeature.setCustomerID(customerId);
        loginInteractor.getCustomerFeature(activity, customerFeature, this);
    }

    @Override
    public void onSuceess(GetCustomerFeatureResponse getCustomerFeature) {
        customerFeatureResponse = getCustomerFeature;
        loginInteractor.getAllFeatures(activity, customerFeature, this);
    }

    @Override
    public void onGetAllFeatures() {
        loginView.goNext(customerFeatureResponse);
    }

    @Override
    public void onFail(String error) {
        loginView.showMessage(error);
    }
}

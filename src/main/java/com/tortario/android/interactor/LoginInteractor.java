/*
 * Declares the login call and two feature calls. All three report to the same
 * LoginPresentor.OnLoginResponse, and the two feature calls take the same GetCustomerFeature
 * parameter.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.LoginParam;
import com.tortario.android.presentor.LoginPresentor;

public interface LoginInteractor {

    void login(Activity activity, LoginParam loginParam, LoginPresentor.OnLoginResponse onLoginResponse);

    void getCustomerFeature(Activity activity, GetCustomerFeature feature, LoginPresentor.OnLoginResponse onLoginResponse);

    void getAllFeatures(Activity activity, GetCustomerFeature feature, LoginPresentor.OnLoginResponse onLoginResponse);
}

/*
 * Declares the one forgot-password request, which takes the activity and its parameters and
 * reports its outcome through ForgotPresentor.OnForgotPasswordComplete.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.ForgotPasswordParam;
import com.tortario.android.presentor.ForgotPresentor;

public interface ForgotPasswordInteractor {

    void forgotPassword(Activity activity, ForgotPasswordParam forgotPasswordParam, ForgotPresentor.OnForgotPasswordComplete onComplete);
}

/*
 * Declares the single call that changes a password in the forgotten-password flow, with its result
 * returned through ChangeForgotPasswordPresentor.OnResult.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.ChangeForgotPasswordParam;
import com.tortario.android.presentor.ChangeForgotPasswordPresentor;

public interface ChangeForgotPasswordInteractor {

    void changeForgotPassword(Activity activity, ChangeForgotPasswordParam changeForgotPasswordParam, ChangeForgotPasswordPresentor.OnResult onResult);
}

/*
 * Declares the one password-change call, which takes the activity and its parameters and answers
 * through ChangePasswordPresentor.OnResult.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.ChangePasswordParam;
import com.tortario.android.presentor.ChangePasswordPresentor;

public interface ChangePasswordInteractor {

    void changePassword(Activity activity, ChangePasswordParam changePasswordParam, ChangePasswordPresentor.OnResult onResult);
}

/*
 * Declares the single user registration call, which reports its result through
 * RegisterPresentor.OnComplete.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.RegistrationParam;
import com.tortario.android.presentor.RegisterPresentor;

public interface RegisterInteractor {

    void registerUser(Activity activity, RegistrationParam registrationParam, RegisterPresentor.OnComplete onComplete);
}

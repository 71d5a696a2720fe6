/*
 * Declares the one profile fetch, which takes ProfileParam and reports through
 * ProfilePresentor.OnComplete.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.ProfileParam;
import com.tortario.android.presentor.ProfilePresentor;

public interface ProfileScreenInteractor {

    void getProfile(Activity activity, ProfileParam profileParam, ProfilePresentor.OnComplete onComplete);
}

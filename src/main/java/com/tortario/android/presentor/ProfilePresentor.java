/*
 * Declares profile and message retrieval; OnComplete delivers profile results as a list or an
 * error string.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.ProfileResponse;

import java.util.List;

public interface ProfilePresentor {

    void getProfile(boolean isRepUser);

    void getMessage();

    interface OnComplete {
        void onSuccess(List<ProfileResponse.Result> results);

        void onFail(String error);
    }

}

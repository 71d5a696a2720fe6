package com.tortario.android.presentor;

import com.tortario.android.model.ProfileResponse;

import java.util.List;

public interface ProfilePresentor {

    void getProfile(boolean progress);

    void getMessage();

    /**
     * On success the caller receives a list of results, not a single profile.
     */
    interface OnComplete {
        void onSuccess(List<ProfileResponse.Result> categories);

        void onFail(String error);
    }

}

/*
 * Fetches the user's profile in one asynchronous Retrofit call through an ApiEndpointInterface
 * proxy from RetroUtils, and reports the result to a ProfilePresentor.OnComplete callback.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.ProfileScreenInteractor;
import com.tortario.android.model.ProfileParam;
import com.tortario.android.model.ProfileResponse;
import com.tortario.android.presentor.ProfilePresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileInteractorImpl implements ProfileScreenInteractor {

    /**
     * The result is a list, and only a non-null list with at least one entry reaches onSuccess,
     * passed whole. A null or empty list sends the server message to onFail. A RetrofitError sends
     * the localized server_error string to the same onFail.
     */
    @Override
    public void getProfile(final Activity activity, ProfileParam profileParam, final ProfilePresentor.OnComplete onComplete) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .getProfile(profileParam, new Callback<ProfileResponse>() {
                    @Override
                    public void success(ProfileResponse getProfileResponse, Response response) {

                        if (getProfileResponse.getResult() != null && getProfileResponse.getResult().size() > 0) {
                            onComplete.onSuccess(getProfileResponse.getResult());
                        } else {
                            onComplete.onFail(getProfileResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });

    }

}

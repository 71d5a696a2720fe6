/*
 * Submits the old password, the new one and Eid to the changePassword endpoint asynchronously
 * through Retrofit. It then reports to ChangePasswordPresentor.OnResult, either a success with no
 * payload or a failure with a message to show.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.ChangePasswordInteractor;
import com.tortario.android.model.ChangePasswordParam;
import com.tortario.android.model.ChangePasswordResponse;
import com.tortario.android.presentor.ChangePasswordPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Changes the signed-in user's password.
 */
public class ChangePasswordInteractorImpl implements ChangePasswordInteractor {

    @Override
    public void changePassword(final Activity activity, ChangePasswordParam changePasswordParam, final ChangePasswordPresentor.OnResult onResult) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .changePassword(changePasswordParam, new Callback<ChangePasswordResponse>() {
                    @Override
                    public void success(ChangePasswordResponse changePasswordResponse, Response response) {
                        // Success depends on the body's ResponseCode string, not just the HTTP
                        // status: "200" calls onSuccess, and any other code hands Message to
                        // onFail.
                        if (changePasswordResponse.getResponseCode().equals("200")) {
                            onResult.onSuccess();
                        } else {
                            onResult.onFail(changePasswordResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The RetrofitError itself is not passed on; every transport or status
                        // failure becomes the server_error resource string.
                        onResult.onFail(activity.getString(R.string.server_error));
                    }
                });
    }
}

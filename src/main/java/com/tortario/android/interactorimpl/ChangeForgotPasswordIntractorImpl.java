/*
 * Sends the new password, its confirmation and the reset token to the resetPassword endpoint as
 * one asynchronous Retrofit call, and turns the reply into OnResult callbacks. onSuccess takes no
 * argument, while onFail always gets a string to show.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.ChangeForgotPasswordInteractor;
import com.tortario.android.model.ChangeForgotPasswordParam;
import com.tortario.android.model.ChangeForgotPasswordResponse;
import com.tortario.android.presentor.ChangeForgotPasswordPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sets a new password with the token of a reset link.
 */
public class ChangeForgotPasswordIntractorImpl implements ChangeForgotPasswordInteractor {

    @Override
    public void changeForgotPassword(final Activity activity, ChangeForgotPasswordParam changeForgotPasswordParam, final ChangeForgotPasswordPresentor.OnResult onResult) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .resetPassword(changeForgotPasswordParam, new Callback<ChangeForgotPasswordResponse>() {
                    @Override
                    public void success(ChangeForgotPasswordResponse changeForgotPasswordResponse, Response response) {
                        // ResponseCode is compared as text with equals, so only "200" succeeds; a
                        // reply such as "400" passes the server's Message to onFail.
                        if (changeForgotPasswordResponse.getResponseCode().equals("200")) {
                            onResult.onSuccess();
                        } else {
                            onResult.onFail(changeForgotPasswordResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Errors Retrofit raises itself, such as no network or a non-2xx status,
                        // show the localized server_error text instead of a message from the
                        // server.
                        onResult.onFail(activity.getString(R.string.server_error));
                    }
                });
    }
}

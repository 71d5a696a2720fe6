/*
 * Posts the email address to the forgotPassword endpoint as one asynchronous Retrofit call and
 * reports to ForgotPresentor.OnForgotPasswordComplete. There is one callback for success and one
 * for failure, and each takes a single string.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.ForgotPasswordInteractor;
import com.tortario.android.model.ForgotPasswordParam;
import com.tortario.android.model.ForgotPasswordResponse;
import com.tortario.android.presentor.ForgotPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Asks the server to mail a password reset link to the given address.
 */
public class ForgotPasswordInteractorImpl implements ForgotPasswordInteractor {

    @Override
    public void forgotPassword(final Activity activity, ForgotPasswordParam forgotPasswordParam, final ForgotPresentor.OnForgotPasswordComplete onComplete) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .forgotPassword(forgotPasswordParam, new Callback<ForgotPasswordResponse>() {
                    @Override
                    public void success(ForgotPasswordResponse forgotPasswordResponse, Response response) {
                        // The server's message is shown either way.
                        if (forgotPasswordResponse.getResponseCode().equals("200")) {
                            // Only a ResponseCode equal to "200" takes this branch. The comparison
                            // is exact text, not numeric, so a code such as "404" goes to onFail.
                            onComplete.onSuccess(forgotPasswordResponse.getMessage());
                        } else {
                            onComplete.onFail(forgotPasswordResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // When Retrofit fails on its own, for instance with no network, the user
                        // sees the localized server_error string rather than a message from the
                        // server.
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });
    }
}

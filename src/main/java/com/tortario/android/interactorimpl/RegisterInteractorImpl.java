/*
 * Submits a new user's registration in one asynchronous Retrofit call through an
 * ApiEndpointInterface proxy from RetroUtils, and reports the outcome to a
 * RegisterPresentor.OnComplete callback.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.RegisterInteractor;
import com.tortario.android.model.RegistrationParam;
import com.tortario.android.model.RegistrationResponse;
import com.tortario.android.presentor.RegisterPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterInteractorImpl implements RegisterInteractor {


    /**
     * Registration succeeds only when the response code string equals "200" exactly; onSucess then
     * fires with no data. Any other code forwards the server message to onFail. A RetrofitError
     * forwards the localized server_error text to the same onFail, so both failure kinds reach the
     * presenter through one method.
     */
    @Override
    public void registerUser(final Activity activity, RegistrationParam registrationParam, final RegisterPresentor.OnComplete onComplete) {


        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .register(registrationParam, new Callback<RegistrationResponse>() {
                    @Override
                    public void success(RegistrationResponse registerResponse, Response response) {
                        if (registerResponse.getResponseCode().equals("200")) {
                            onComplete.onSucess();

                        } else {
                            onComplete.onFail(registerResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });


    }
}

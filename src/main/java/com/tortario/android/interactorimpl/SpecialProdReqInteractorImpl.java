/*
 * Sends one special product request to the ordering service through an asynchronous Retrofit call
 * and reports the outcome through OnSucessFully. The server's message is forwarded on both success
 * and failure. The Activity builds the adapter and supplies the error text.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SpecialProdReqInteractor;
import com.tortario.android.model.SendSpecialProductRequestParam;
import com.tortario.android.model.SendSpecialProductRequestResponse;
import com.tortario.android.presentor.SpecialProdReqPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpecialProdReqInteractorImpl implements SpecialProdReqInteractor {
    @Override
    public void sendSplProdReq(final Activity activity, SendSpecialProductRequestParam sendSpecialProductRequestParam, final SpecialProdReqPresentor.OnSucessFully onSucessFully) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).sendSpecialProdRequest(sendSpecialProductRequestParam, new Callback<SendSpecialProductRequestResponse>() {
            @Override
            public void success(SendSpecialProductRequestResponse sendSpecialProductRequestResponse, Response response) {
                // The code must equal "200" exactly. For example,
                // "200 OK" or " 200" goes to onFail, even though a substring match would accept
                // them.
                if (sendSpecialProductRequestResponse.getResponseCode().equals("200"))
                    onSucessFully.onSuccess(sendSpecialProductRequestResponse.getMessage());
                else
                    onSucessFully.onFail(sendSpecialProductRequestResponse.getMessage());
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport error sends the local server_error string to the same onFail used
                // for rejected codes, so onFail can carry either server text or this local string.
                onSucessFully.onFail(activity.getString(R.string.server_error));
            }
        });
    }
}

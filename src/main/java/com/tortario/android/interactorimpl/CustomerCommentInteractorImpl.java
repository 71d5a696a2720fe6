/*
 * Saves a customer comment, new or edited, by posting AddUpdateCommentParam to the
 * addUpdateComment endpoint asynchronously with Retrofit, and reports to
 * CustomerCommentPresentor.OnCommentCompleted. On success the saved comment goes back, with its
 * description and id as the server returns them; on failure a message string goes back.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.CustomerCommentInteractor;
import com.tortario.android.model.AddUpdateCommentParam;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.presentor.CustomerCommentPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CustomerCommentInteractorImpl implements CustomerCommentInteractor {

    @Override
    public void addUpdateComment(final Activity activity, AddUpdateCommentParam param, final CustomerCommentPresentor.OnCommentCompleted onCommentCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.store.example/service")
                .create(ApiEndpointInterface.class)
                .addUpdateComment(param, new Callback<GetCustomerCommentResponse>() {
                    @Override
                    public void success(GetCustomerCommentResponse getCustomerCommentResponse, Response response) {
                        // Both tests must pass: a "200" reply with no Result still counts as a
                        // failure and passes Message to onCommentFail.
                        if (getCustomerCommentResponse.getResponseCode().equals("200") && getCustomerCommentResponse.getResult() != null) {
                            onCommentCompleted.onCommentSavedSuccessfully(getCustomerCommentResponse.getResult());
                        } else {
                            onCommentCompleted.onCommentFail(getCustomerCommentResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Retrofit-level failures are mapped to the server_error resource text,
                        // read from the same Activity that built the request.
                        onCommentCompleted.onCommentFail(activity.getString(R.string.server_error));
                    }
                });
    }
}

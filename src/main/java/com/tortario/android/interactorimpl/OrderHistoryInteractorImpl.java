/*
 * Fetches the user's order history in one asynchronous Retrofit call through an
 * ApiEndpointInterface proxy from RetroUtils. The outcome is reported to an OrderHistoryPresentor
 * callback.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.OrderHistoryInteractor;
import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.presentor.OrderHistoryPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderHistoryInteractorImpl implements OrderHistoryInteractor {




    /**
     * A non-empty result list goes to onGetOrderHistorySucessfully. A null or empty list goes to
     * onGetOrderHistoryFail with the server message, so a user with no past orders is reported as
     * a failure. Transport errors reach the same fail callback with the localized server_error
     * string.
     */
    @Override
    public void getOrderHistory(Activity activity, GetOrderHistoryParam getOrderHistoryParam, final OrderHistoryPresentor.OnGetOrderHistoryCompleted onGetOrderHistoryCompleted) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .getOrderHistory(getOrderHistoryParam, new Callback<GetOrderHistoryResponse>() {
                    @Override
                    public void success(GetOrderHistoryResponse getOrderHistoryResponse, Response response) {

                        if (getOrderHistoryResponse.getResult() != null && getOrderHistoryResponse.getResult().size() > 0) {
                          onGetOrderHistoryCompleted.onGetOrderHistorySucessfully(getOrderHistoryResponse.getResult());
                        } else {
                            onGetOrderHistoryCompleted.onGetOrderHistoryFail(getOrderHistoryResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onGetOrderHistoryCompleted.onGetOrderHistoryFail(activity.getString(R.string.server_error));
                    }
                });


    }


}

/*
 * Fetches a sales rep's order history and reports it asynchronously to the history presenter's
 * listener. A non-empty list is the only success case.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepOrderHistoryInteractor;
import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.presentor.SalesRepOrderHistoryPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesRepOrderHistoryInteractorImpl implements SalesRepOrderHistoryInteractor {


    @Override
    public void getOrderHistory(final Activity activity, GetOrderHistoryParam param, final SalesRepOrderHistoryPresentor.OnGetOrderHistoryCompleted onGetOrderHistoryCompleted)
    {
        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);

        api.getOrderHistoryRep(param, new Callback<GetOrderHistoryResponse>() {
            @Override
            public void success(GetOrderHistoryResponse orderHistoryResponse, Response response)
            {

                // A null list and an empty list are treated alike. Both go to
                // onGetOrderHistoryFail with the server's message, so having no orders is reported
                // through the failure callback.
                if( orderHistoryResponse.getResult()!= null  && orderHistoryResponse.getResult().size()>0)
                {
                    onGetOrderHistoryCompleted.onGetOrderHistorySucessfully(orderHistoryResponse.getResult());
                }

                else
                {
                    onGetOrderHistoryCompleted.onGetOrderHistoryFail(orderHistoryResponse.getMessage());
                }

            }

            @Override
            public void failure(RetrofitError error)
            {
                // Transport and parsing errors reach the same fail callback, carrying the
                // localized server_error text instead of the error.
                onGetOrderHistoryCompleted.onGetOrderHistoryFail(activity.getString(R.string.server_error));
            }
        });


    }
}

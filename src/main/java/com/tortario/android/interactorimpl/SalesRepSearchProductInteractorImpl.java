/*
 * Loads products for the sales-rep search through one asynchronous Retrofit call to the ordering
 * service and reports back through the presenter's OnComplete. The Activity supplies both the host
 * adapter and the server_error text. Unlike the search in the product list interactor, an empty or
 * missing product list here goes to onFail with the server's message. Transport errors use that
 * same callback with the local server_error string, so the presenter cannot tell an empty search
 * from a failed one by callback alone.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepSearchProductInteractor;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.presentor.SalesRepSearchProductPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesRepSearchProductInteractorImpl implements SalesRepSearchProductInteractor {
    @Override
    public void getProducts(final Activity activity, GetProductListParam getProductListParam, final SalesRepSearchProductPresentor.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getProducts(getProductListParam, new Callback<GetProductListResponse>() {
            @Override
            public void success(GetProductListResponse getProductListResponse, Response response) {
                if (getProductListResponse.getResult() != null) {
                    if (getProductListResponse.getResult().getProducts() != null && getProductListResponse.getResult().getProducts().size() > 0) {
                        onComplete.onSuccess(getProductListResponse);
                    } else {
                        onComplete.onFail(getProductListResponse.getMessage());
                    }
                } else {
                    onComplete.onFail(getProductListResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

}

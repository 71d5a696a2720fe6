/*
 * Requests the cart count for the pantry list screen through the general cart-count endpoint, and
 * passes only the count to its listener.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepPantryListInteractor;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.presentor.SalesRepPantryListPresentor;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * sales rep pantry list interactor implementation
 */
public class SalesRepPantryListInteractorImpl implements SalesRepPantryListInteractor {


    public void getCartCount(final Activity activity, GetCartCountParam param, final SalesRepPantryListPresentor.OnCartCountCompleted onCartCountCompleted)
    {

        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        // Uses getCartCount with GetCartCountResponse, not the getCartCountRep variant that the
        // other sales rep screens call.
        api.getCartCount(param, new Callback<GetCartCountResponse>()
        {


            @Override
            public void success(GetCartCountResponse getCartCountResponse, Response response)
            {
                // The cart total only gates the callback and is not passed on. When it, the result
                // or the body is null, no callback is made; a transport failure below also ends
                // without one.
                if(getCartCountResponse != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult().getCartTotal() != null) {

                    onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount());
                }


            }

            @Override
            public void failure(RetrofitError error)
            {
            }
        });

    }
}

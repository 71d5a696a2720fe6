/*
 * Carries the order-detail screen's server calls: loading an order's lines, reordering, reading
 * the rep's cart count and total, and sending a special price. Each method builds a proxy for the
 * fixed host and sends one asynchronous request. Where a reply is handled, it goes to the listener
 * passed in for that call.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepOrderDetailInteractor;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.AddSpecialPriceResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.ReorderResponse;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.presentor.SalesRepOrderDetailPresentor;
import com.tortario.android.presentor.SideViewListPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesRepOrderDetailInteractorImpl implements SalesRepOrderDetailInteractor {


    /**
     * Loads the lines of one order. Any non-empty list succeeds, while a null or empty result
     * sends the server's message to onFail.
     */
    @Override
    public void getOrderDetail(final Activity activity, GetOrderDetailParam param , final SalesRepOrderDetailPresentor.OnGetCartListItems onGetCartListItems) {
        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        api.getOrderDeatil(param, new Callback<GetOrderDetailResponse>() {
            @Override
            public void success(GetOrderDetailResponse getOrderDetailResponse, Response response) {

                if (getOrderDetailResponse.getResult() != null && getOrderDetailResponse.getResult().size() > 0) {
                    onGetCartListItems.onSuccesfully(getOrderDetailResponse.getResult());
                } else
                {
                    onGetCartListItems.onFail(getOrderDetailResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                onGetCartListItems.onFail(activity.getString(R.string.server_error));

            }
        });
    }


    @Override
    public void reOrder(final Activity activity, ReorderParam param , final SalesRepOrderDetailPresentor.OnOrderPlaceSuccessfully onOrderPlaceSuccessfully) {
        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        api.reOrder(param, new Callback<ReorderResponse>() {
            @Override
            public void success(ReorderResponse reorderResponse, Response response) {

                    // Success here is an exact, case-sensitive match on the message text.
                    // "Success" passes, while "success" or "Success." go to onPlaceOrderFail with
                    // that text. onPlaceOrderSuccessfully takes no arguments, so none of the
                    // reply's data is passed on.
                    if (reorderResponse.getMessage().equals("Success")) {
                        onOrderPlaceSuccessfully.onPlaceOrderSuccessfully();
                    } else {
                        onOrderPlaceSuccessfully.onPlaceOrderFail(reorderResponse.getMessage());
                    }

            }

            @Override
            public void failure(RetrofitError error)
            {
                // A transport failure reaches the same fail callback as a refused reorder,
                // carrying server_error instead.
                onOrderPlaceSuccessfully.onPlaceOrderFail(activity.getString(R.string.server_error));

            }
        });
    }


    /**
     * Follows the same logic as the cart screen's count. Only a response code containing 200
     * produces a callback, which carries the count and total price together.
     */
    @Override
    public void getCartCount(final Activity activity, GetCartCountParam param, final SalesRepOrderDetailPresentor.OnCartCountCompleted onCartCountCompleted) {
        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);

        api.getCartCountRep(param, new Callback<SalesRepGetCartCountResponse>() {
            @Override
            public void success(SalesRepGetCartCountResponse getCartCountResponse, Response response) {


                // Any other code, and the failure handler below, end without calling the listener.
                if(getCartCountResponse.getResponseCode().contains("200"))
                {
                    onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount(),getCartCountResponse.getResult().getTotalPrice());
                }


            }
            @Override
            public void failure(RetrofitError error)
            {

            }
        });


    }

    @Override
    public void addSpecialPrice(final Activity activity, final AddSpecialPriceParam param, final SideViewListPresentor.OnAddSpecialPriceCompleted onAddSpecialPriceCompleted) {

        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        api.addSpecialPrice(param, new Callback<AddSpecialPriceResponse>() {
            @Override
            public void success(AddSpecialPriceResponse addSpecialPriceResponse, Response response) {


            }
            @Override
            public void failure(RetrofitError error)
            {

            }
        });



    }
}

/*
 * Wraps the order-detail screen's server calls: loading one order's lines, reordering that order,
 * and reading the cart count. Each method gets an ApiEndpointInterface proxy through RetroUtils,
 * starts one asynchronous Retrofit call and reports through an OrderDetailPresentor callback. The
 * class keeps no fields, so the calls are independent of one another and may run in any order.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.OrderDetailInteractor;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.ReorderResponse;
import com.tortario.android.presentor.OrderDetailPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderDetailInteractorImpl implements OrderDetailInteractor {


    /**
     * Loads the order's detail list; a non-empty list goes to onSuccesfully. A null or empty
     * result sends the server message to onFail, and a RetrofitError sends the server_error string
     * to the same onFail, so the presenter cannot tell the two failure kinds apart by which method
     * is called.
     */
    @Override
    public void getOrderDetail(final Activity activity, GetOrderDetailParam getOrderDetailParam, final OrderDetailPresentor.OnGetCartListItems onGetCartListItems) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .getOrderDeatil(getOrderDetailParam, new Callback<GetOrderDetailResponse>() {
                    @Override
                    public void success(GetOrderDetailResponse getOrderDetailResponse, Response response) {
                        if (getOrderDetailResponse.getResult() != null && getOrderDetailResponse.getResult().size() > 0) {
                            onGetCartListItems.onSuccesfully(getOrderDetailResponse.getResult());
                        } else {
                            onGetCartListItems.onFail(getOrderDetailResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onGetCartListItems.onFail(activity.getString(R.string.server_error));
                    }
                });


    }


    /**
     * Success is decided by the message text, not the response code. Only a message exactly equal
     * to "Success" fires onPlaceOrderSuccessfully, so "success" or "Success!" goes to
     * onPlaceOrderFail together with that text.
     */
    @Override
    public void reOrder(final Activity activity, ReorderParam reorderParam, final OrderDetailPresentor.OnOrderPlaceSuccessfully onOrderPlaceSuccessfully) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .reOrder(reorderParam, new Callback<ReorderResponse>() {
                    @Override
                    public void success(ReorderResponse reorderResponse, Response response) {
                        if (reorderResponse.getMessage().equals("Success")) {
                            onOrderPlaceSuccessfully.onPlaceOrderSuccessfully();
                        } else {
                            onOrderPlaceSuccessfully.onPlaceOrderFail(reorderResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onOrderPlaceSuccessfully.onPlaceOrderFail(activity.getString(R.string.server_error));
                    }
                });
    }

    /**
     * Uses the same guard as the cart screen's count call: the response, its result and the cart
     * total must be non-null. Only the count is passed to onCartCountSuccessfully; the total is
     * checked but not forwarded.
     */
    @Override
    public void getCartCount(Activity activity, GetCartCountParam getCartCountParam, final OrderDetailPresentor.OnCartCountCompleted onCartCountCompleted) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .getCartCount(getCartCountParam, new Callback<GetCartCountResponse>() {
                    @Override
                    public void success(GetCartCountResponse getCartCountResponse, Response response) {

                        if (getCartCountResponse != null && getCartCountResponse.getResult()!= null
                                && getCartCountResponse.getResult().getCartTotal()!= null ) {
                            onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });


    }


}

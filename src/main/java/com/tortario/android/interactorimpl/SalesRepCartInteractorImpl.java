/*
 * Sends a sales rep's cart requests to the order API and turns each asynchronous reply into a call
 * on a listener supplied by the cart presenter. Every method follows the same path: it gets a
 * RestAdapter for a fixed host from RetroUtils, creates an ApiEndpointInterface proxy, sends one
 * request and returns at once. The reply arrives later in success or failure. Success is judged
 * per method, either by a non-empty result or by a response code containing 200. Server messages,
 * or the localized server_error string, go to the fail callbacks. The only state shared between
 * calls is the Existing_Cart preference, which the cart listing writes.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;
import android.util.Log;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepCartInteractor;
import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.DeleteCartItemResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetCustomerAddressRepResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.PlaceOrderResponse;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.model.UpdateCartResponse;
import com.tortario.android.presentor.SalesRepCartPresentor;
import com.tortario.android.utils.PreferenceHandler;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * sales rep cart interactor implementation
 */
public class SalesRepCartInteractorImpl  implements SalesRepCartInteractor{


    /**
     * Fetches the temporary cart. The method returns before the reply arrives, so the listener
     * later gets the items and cart total, or a message when the cart is missing or empty.
     */
    public void getTempCartItems(final Activity activity, GetTempCartItemsParam param, final SalesRepCartPresentor.OnGetCartListItems onGetCartListItems) {

        String host = "https://api.orders.example/app";

        // A fresh API proxy is made on every call, and nothing from the request is kept on this
        // object, which has no fields.
        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        api.getTempCartItems(param, new Callback<GetTempCartItemsResponse>() {
            @Override
            public void success(GetTempCartItemsResponse getTempCartItemsResponse, Response response) {

                // An empty list is treated as a failure, not as an empty cart. A result with zero
                // items, or no result at all, goes to onFail with the server's message, so that
                // path also stands for "nothing in the cart".
                if (getTempCartItemsResponse.getResult() != null && getTempCartItemsResponse.getResult().getCartItems() != null && getTempCartItemsResponse.getResult().getCartItems().size() > 0) {
                    onGetCartListItems.onSuccesfully(getTempCartItemsResponse.getResult().getCartItems(), getTempCartItemsResponse.getResult().getCartTotal());
                    // Stores the cart ID of the first item only. For example, items whose first
                    // entry has cart ID 57 leave 57 under Existing_Cart. This runs after
                    // onSuccesfully, so code inside that callback still reads the earlier value.
                    PreferenceHandler.writeInteger(activity, PreferenceHandler.Existing_Cart, getTempCartItemsResponse.getResult().getCartItems().get(0).getCartID());
                } else {
                    onGetCartListItems.onFail(getTempCartItemsResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // This is the only callback in the class that logs the transport error. The
                // listener receives the localized server_error text rather than the error detail.
                Log.e("error", error.toString());
                onGetCartListItems.onFail(activity.getString(R.string.server_error));
            }
        });

    }

    /**
     * Removes one item and passes the server's message on either way. The code check is a
     * substring test, so "200", or any code string containing it such as "HTTP 200", counts as
     * success.
     */
    @Override
    public void deleteCartItem(final Activity activity, DeleteCartItemParam param, final SalesRepCartPresentor.OnCartItemDeleteCompleted onCartItemDeleteCompleted)
    {
        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);

        api.deleteCartItems(param, new Callback<DeleteCartItemResponse>() {
            @Override
            public void success(DeleteCartItemResponse deleteCartItemResponse, Response response) {

                if(deleteCartItemResponse.getResponseCode().contains("200"))
                {
                    onCartItemDeleteCompleted.onDeleteItemSuccessfully(deleteCartItemResponse.getMessage());
                }

                else
                {
                    onCartItemDeleteCompleted.onDeleteFailItem(deleteCartItemResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                // Network and conversion failures surface only as the generic server_error string,
                // and the error itself is dropped.
                onCartItemDeleteCompleted.onDeleteFailItem(activity.getString(R.string.server_error));
            }
        });


    }

    /**
     * Reads the rep's cart count and total price from the rep-specific endpoint, and passes both
     * values together to the listener.
     */
    @Override
    public void getCartCount(final Activity activity, GetCartCountParam param, final SalesRepCartPresentor.OnCartCountCompleted onCartCountCompleted) {
        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);

        api.getCartCountRep(param, new Callback<SalesRepGetCartCountResponse>() {
            @Override
            public void success(SalesRepGetCartCountResponse getCartCountResponse, Response response) {


                // Only a code containing 200 reaches the listener. Any other code, and any
                // transport failure below, ends without a callback.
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

    /**
     * Changes an item in the cart. Only the new price total from the result reaches the presenter,
     * or the server's message when it refuses the change.
     */
    public void updateProductToCart(final Activity activity, UpdateCartItemParam param, final SalesRepCartPresentor.OnUpdateCartItem onUpdateCartItem)
    {
        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);

        api.updateCartItem(param, new Callback<UpdateCartResponse>() {
            @Override
            public void success(final UpdateCartResponse updateCartResponse, Response response)
            {
                // Like deleteCartItem, this uses a substring match on the response code. A code of
                // "200" passes; a code such as "500" sends the server's message to
                // onUpdateFailCartItem.
                if(updateCartResponse.getResponseCode().contains("200"))
                {
                    onUpdateCartItem.onUpdateItem(updateCartResponse.getResult().getPriceTotal());
                }
                else
                {
                    onUpdateCartItem.onUpdateFailCartItem(updateCartResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                // Transport errors share the failure callback with server refusals; only the
                // message text, here server_error, tells them apart.
                onUpdateCartItem.onUpdateFailCartItem(activity.getString(R.string.server_error));
            }
        });

    }

    /**
     * Submits the order. On a code containing 200, the confirmation text is built here rather than
     * taken from the server.
     */
    @Override
    public void placeOrder(final Activity activity,  PlaceOrderParam param, final SalesRepCartPresentor.OnOrderPlaceSuccessfully onOrderPlaceSuccessfully) {

        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        api.placeOrder(param, new Callback<PlaceOrderResponse>() {
            @Override
            public void success(PlaceOrderResponse placeOrderResponse, Response response) {

                if(placeOrderResponse.getResponseCode().contains("200"))
                {
                    // The text is the localized msg_order_place string, a space, then the new
                    // order ID. An order ID of 1234 gives "<msg_order_place text> 1234".
                    onOrderPlaceSuccessfully.onPlaceOrderSuccessfully(activity. getString(R.string.msg_order_place)+" "+placeOrderResponse.getResult().getOrderID());
                }
                else
                {
                    onOrderPlaceSuccessfully.onPlaceOrderFail(placeOrderResponse.getMessage());
                }
            }
            @Override
            public void failure(RetrofitError error)
            {
                // Both a refused order and a transport error end in onPlaceOrderFail; only the
                // message text differs.
                onOrderPlaceSuccessfully.onPlaceOrderFail(activity.getString(R.string.server_error));
            }
        });

    }

    @Override
    public void getAddress(final Activity activity,  GetCustomerAddressRepParam param, final SalesRepCartPresentor.OnAddressCompleted onAddressCompleted) {

        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        api.getRepCustomerAddresses(param, new Callback<GetCustomerAddressRepResponse>() {
            @Override
            public void success(GetCustomerAddressRepResponse getCustomerAddressResponse, Response response) {

                // A null list and an empty list both go to onGetNoAddress with the server's
                // message. Transport failures use the same callback with server_error, so the
                // callback alone does not tell these cases apart.
                if(getCustomerAddressResponse.getResult()!=null && getCustomerAddressResponse.getResult().size()>0)
                {
                    onAddressCompleted.onGetAddressSuccessfully(getCustomerAddressResponse.getResult());
                }
                else
                {
                    onAddressCompleted.onGetNoAddress(getCustomerAddressResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                onAddressCompleted.onGetNoAddress(activity.getString(R.string.server_error));
            }
        });

    }
}

/*
 * Carries the cart screen's server calls: fetching the temporary cart, placing or saving an order,
 * deleting and updating cart items, loading customer addresses, loading a saved order and reading
 * the cart count. Each method gets an ApiEndpointInterface proxy through RetroUtils for the
 * service host, starts one asynchronous Retrofit call, and turns the reply into a call on the
 * MyCartPresentor callback it was given. Results arrive later through those callbacks, never as
 * return values. The class holds no fields, so calls share no state and need no particular order.
 * Each call judges success its own way: by a non-empty result, by the response code string, or by
 * no check at all.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;
import android.util.Log;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.MyCartInteractor;
import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.DeleteCartItemResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetOrderDetailsParam;
import com.tortario.android.model.GetOrderDetailsResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.PlaceOrderResponse;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.model.UpdateCartResponse;
import com.tortario.android.presentor.MyCartPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stateless implementation of MyCartInteractor, so one instance can serve any number of requests.
 * Each method builds its own endpoint proxy instead of reusing one.
 */
public class MyCartInteractorImpl implements MyCartInteractor {


    /**
     * Requests the temporary cart and hands the item list and cart total to onSuccesfully only
     * when the result holds at least one item. A missing result, a missing list and an empty list
     * all go to onFail with the server's message, so an empty cart reaches the presenter as a
     * failure, not as an empty list.
     */
    @Override
    public void getTempCartItems(final Activity activity, GetTempCartItemsParam getTempCartItemsParam, final MyCartPresentor.OnGetCartListItems onGetCartListItems) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .getTempCartItems(getTempCartItemsParam, new Callback<GetTempCartItemsResponse>() {
                    @Override
                    public void success(GetTempCartItemsResponse getTempCartItemsResponse, Response response) {
                        // The tests short-circuit left to right, so getCartItems() is read only
                        // after getResult() is known to be non-null, and size() only after the
                        // list is. For example, a result with a null item list stops at the second
                        // test and takes the onFail branch.
                        if (getTempCartItemsResponse.getResult() != null
                                && getTempCartItemsResponse.getResult().getCartItems() != null
                                && getTempCartItemsResponse.getResult().getCartItems().size() > 0) {
                            onGetCartListItems.onSuccesfully(getTempCartItemsResponse.getResult().getCartItems(), getTempCartItemsResponse.getResult().getCartTotal());
                        } else {
                            onGetCartListItems.onFail(getTempCartItemsResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A transport or HTTP error is only written to the log under the tag
                        // "error"; onGetCartListItems gets neither callback in this case.
                        Log.e("error", error.toString());
                    }
                });


    }

    /**
     * Submits the order. On success the text is built from the msg_order_place string resource, a
     * space and the returned order ID; for example, order ID 1042 gives that resource text
     * followed by " 1042".
     */
    @Override
    public void placeOrder(final Activity activity, PlaceOrderParam placeOrderParam, final MyCartPresentor.OnOrderPlaceSuccessfully onOrderPlaceSuccessfully) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .placeOrder(placeOrderParam, new Callback<PlaceOrderResponse>() {
                    @Override
                    public void success(PlaceOrderResponse placeOrderResponse, Response response) {
                        // The check uses contains, not equals, so any response code string with
                        // "200" inside it counts as success: "200" passes, and so would "2001".
                        if (placeOrderResponse.getResponseCode().contains("200")) {
                            onOrderPlaceSuccessfully.onPlaceOrderSuccessfully(activity.getString(R.string.msg_order_place) + " " +
                                    placeOrderResponse.getResult().getOrderID());
                        } else {
                            onOrderPlaceSuccessfully.onPlaceOrderFail(placeOrderResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network and HTTP failures report the localized server_error string,
                        // because failure() receives a RetrofitError rather than a parsed response
                        // with a server message.
                        onOrderPlaceSuccessfully.onPlaceOrderFail(activity.getString(R.string.server_error));
                    }
                });
    }

    /**
     * Deletes one cart item. Both outcomes forward the server's own message, and the success
     * branch is taken when the response code contains "200".
     */
    @Override
    public void deleteCartItem(Activity activity, DeleteCartItemParam deleteCartItemParam, final MyCartPresentor.OnCartItemDeleteCompleted onCartItemDeleteCompleted) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .deleteCartItems(deleteCartItemParam, new Callback<DeleteCartItemResponse>() {
                    @Override
                    public void success(DeleteCartItemResponse deleteCartItemResponse, Response response) {
                        if (deleteCartItemResponse.getResponseCode().contains("200")) {
                            onCartItemDeleteCompleted.onDeleteItemSuccessfully(deleteCartItemResponse.getMessage());
                        } else {
                            onCartItemDeleteCompleted.onDeleteFailItem(deleteCartItemResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onCartItemDeleteCompleted.onDeleteFailItem(activity.getString(R.string.server_error));
                    }
                });

    }


    /**
     * Sends the PlaceOrderParam through the same placeOrder endpoint call that placeOrder uses,
     * but reads the reply differently. Success needs a response code exactly equal to "200", so
     * "2001" fails here although it passes in placeOrder. The server message, not an order ID,
     * goes to onSaveOrderSucessfully.
     */
    @Override
    public void saveOrder(Activity activity, PlaceOrderParam placeOrderParam, final MyCartPresentor.OnSaveOrderCompleted onSaveOrderCompleted) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .placeOrder(placeOrderParam, new Callback<PlaceOrderResponse>() {
                    @Override
                    public void success(PlaceOrderResponse placeOrderResponse, Response response) {
                        if (placeOrderResponse.getResponseCode().equals("200")) {
                            onSaveOrderCompleted.onSaveOrderSucessfully(placeOrderResponse.getMessage());
                        } else {
                            onSaveOrderCompleted.onSaveOrderFail(placeOrderResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onSaveOrderCompleted.onSaveOrderFail(activity.getString(R.string.server_error));
                    }
                });

    }


    /**
     * Updates a cart item. Any parsed response counts as success, so onUpdateItem fires without
     * looking at the response code or message. Only a RetrofitError reaches onUpdateFailCartItem,
     * with the server_error text.
     */
    @Override
    public void updateProductToCart(Activity activity, UpdateCartItemParam updateCartItemParam, final MyCartPresentor.OnUpdateCartItem onUpdateCartItem) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .updateCartItem(updateCartItemParam, new Callback<UpdateCartResponse>() {
                    @Override
                    public void success(UpdateCartResponse updateCartResponse, Response response) {
                        onUpdateCartItem.onUpdateItem();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onUpdateCartItem.onUpdateFailCartItem(activity.getString(R.string.server_error));
                    }
                });
    }

    /**
     * Loads the customer's addresses; the endpoint call takes no request parameter. A non-null,
     * non-empty list goes to onGetAddressSuccessfully, and anything else sends the server message
     * to onGetAddressFail.
     */
    @Override
    public void getCustomerAddresses(final Activity activity, final MyCartPresentor.OnGetAddressesCompleted onGetAddressesCompleted) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .getCustomerAddresses(new Callback<GetCustomerAddressesResponse>() {
                    @Override
                    public void success(GetCustomerAddressesResponse getCustomerAddressesResponse, Response response) {
                        if (getCustomerAddressesResponse.getResult() != null && getCustomerAddressesResponse.getResult().size() > 0) {
                            onGetAddressesCompleted.onGetAddressSuccessfully(getCustomerAddressesResponse.getResult());
                        } else {
                           onGetAddressesCompleted.onGetAddressFail(getCustomerAddressesResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * Uses the same getCustomerAddresses endpoint call as getCustomerAddresses but reports to
     * OnAddressCompleted. When the result is missing or empty it calls onGetNoAddress with the
     * result itself, which is then null or an empty list, rather than with a message.
     */
    @Override
    public void getAddress(final Activity activity, final MyCartPresentor.OnAddressCompleted onAddressCompleted) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .getCustomerAddresses(new Callback<GetCustomerAddressesResponse>() {
                    @Override
                    public void success(GetCustomerAddressesResponse getCustomerAddressesResponse, Response response) {
                        if (getCustomerAddressesResponse.getResult() != null && getCustomerAddressesResponse.getResult().size() > 0) {
                           onAddressCompleted.onGetAddressSuccessfully(getCustomerAddressesResponse.getResult());
                        } else {
                            onAddressCompleted.onGetNoAddress(getCustomerAddressesResponse.getResult());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }


    /**
     * Fetches a saved order's details and forwards the list only when it is non-empty. There is no
     * else branch, so a null or empty result triggers no callback.
     */
    @Override
    public void getSavedOrder(final Activity activity, GetOrderDetailsParam getOrderDetailsParam, final MyCartPresentor.OnGetSavedOrderCompleted onGetSavedOrderCompleted) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .getSavedOrder(getOrderDetailsParam, new Callback<GetOrderDetailsResponse>() {
                    @Override
                    public void success(GetOrderDetailsResponse getOrderDetailsResponse, Response response) {
                        if (getOrderDetailsResponse.getResult() != null && getOrderDetailsResponse.getResult().size() > 0) {
                          onGetSavedOrderCompleted.onGetSavedOrderSuccessfully(getOrderDetailsResponse.getResult());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }



    /**
     * Reads the cart count and total. The response, its result and the cart total must all be
     * non-null before onCartCountSuccessfully receives the count and total.
     */
    @Override
    public void getCartCount(Activity activity, GetCartCountParam getCartCountParam, final MyCartPresentor.OnCartCountCompleted onCartCountCompleted) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .getCartCount(getCartCountParam, new Callback<GetCartCountResponse>() {
                    @Override
                    public void success(GetCartCountResponse getCartCountResponse, Response response) {

                        // The count itself is not null-checked, so the total alone decides whether
                        // the callback fires. For example, a result with count 3 and a null total
                        // is dropped with no callback.
                        if (getCartCountResponse != null && getCartCountResponse.getResult()!= null
                                && getCartCountResponse.getResult().getCartTotal()!= null ) {
                            onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount(),getCartCountResponse.getResult().getCartTotal());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });


    }


}

/*
 * Sends requests for warehouse stock, the temporary cart, customer addresses, rep comments,
 * saved-order deletion, the cart count and special prices. Each goes as one asynchronous Retrofit
 * call to the same service address and is answered through the presenter callback interface passed
 * into the method. No fields are kept. The only state written is the cart ID that getCartCount
 * stores through PreferenceHandler, where later code can read it. Success is judged either by a
 * non-empty result list or by a response code containing "200".
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;
import android.util.Log;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SideViewListInteractor;
import com.tortario.android.model.AddSalesRepCommentResponse;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.AddSpecialPriceResponse;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.DeleteSavedOrderResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetCustomerAddressRepResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.GetWareHouseItemAvailParam;
import com.tortario.android.model.GetWareHouseItemAvailResponse;
import com.tortario.android.model.SalesRepAddCommentsParam;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.presentor.SideViewListPresentor;
import com.tortario.android.utils.PreferenceHandler;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SideViewListInteractorImpl implements SideViewListInteractor {
    /**
     * Reports warehouse availability for the item in the parameter. Only a non-empty warehouse
     * list counts as success. A null result, an empty list and a transport error all go to the
     * same onFailMaessage callback, carrying either the server's message or the local server_error
     * string.
     */
    @Override
    public void getWareHouseProductList(final Activity activity, GetWareHouseItemAvailParam getWareHouseItemAvailParam, final SideViewListPresentor.onCompleted onCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getwareHouseItemAvail(getWareHouseItemAvailParam, new Callback<GetWareHouseItemAvailResponse>() {
            @Override
            public void success(GetWareHouseItemAvailResponse getWareHouseItemAvailResponse, Response response) {
                if (getWareHouseItemAvailResponse.getResult() != null) {
                    if (getWareHouseItemAvailResponse.getResult().getWarehouses() != null && getWareHouseItemAvailResponse.getResult().getWarehouses().size() > 0) {
                        onCompleted.onSuccessfully(getWareHouseItemAvailResponse.getResult().getWarehouses());
                    } else {
                        onCompleted.onFailMaessage(getWareHouseItemAvailResponse.getMessage());
                    }
                } else {
                    onCompleted.onFailMaessage(getWareHouseItemAvailResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onCompleted.onFailMaessage(activity.getString(R.string.server_error));
            }
        });
    }

    /**
     * Uses the same cart mapping as the product list interactor: items and total only for a
     * non-empty list, and the server message on onFail otherwise.
     */
    @Override
    public void getTempCartItems(final Activity activity, GetTempCartItemsParam getTempCartItemsParam, final SideViewListPresentor.OnGetCartListItems onGetCartListItems) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getTempCartItems(getTempCartItemsParam, new Callback<GetTempCartItemsResponse>() {
            @Override
            public void success(GetTempCartItemsResponse getTempCartItemsResponse, Response response) {
                if (getTempCartItemsResponse.getResult() != null) {
                    if (getTempCartItemsResponse.getResult().getCartItems() != null && getTempCartItemsResponse.getResult().getCartItems().size() > 0) {
                        onGetCartListItems.onSuccesfully(getTempCartItemsResponse.getResult().getCartItems(), getTempCartItemsResponse.getResult().getCartTotal());
                    } else {
                        onGetCartListItems.onFail(getTempCartItemsResponse.getMessage());
                    }
                } else {
                    onGetCartListItems.onFail(getTempCartItemsResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("error", error.toString());
                onGetCartListItems.onFail(activity.getString(R.string.server_error));
            }

        });
    }

    /**
     * Every non-success path, including a transport error, goes to onGetNoAddress. A null list, an
     * empty list and a network failure therefore reach the presenter the same way, differing only
     * in the message text.
     */
    @Override
    public void getAddress(final Activity activity, GetCustomerAddressRepParam getCustomerAddressRepParam, final SideViewListPresentor.OnAddressCompleted onAddressCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getRepCustomerAddresses(getCustomerAddressRepParam, new Callback<GetCustomerAddressRepResponse>() {
            @Override
            public void success(GetCustomerAddressRepResponse getCustomerAddressRepResponse, Response response) {
                if (getCustomerAddressRepResponse.getResult() != null) {
                    if (getCustomerAddressRepResponse.getResult().size() > 0) {
                        onAddressCompleted.onGetAddressSuccessfully(getCustomerAddressRepResponse.getResult());
                    } else {
                        onAddressCompleted.onGetNoAddress(getCustomerAddressRepResponse.getMessage());
                    }
                } else {
                    onAddressCompleted.onGetNoAddress(getCustomerAddressRepResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onAddressCompleted.onGetNoAddress(activity.getString(R.string.server_error));
            }
        });
    }

    /**
     * Sends all comments in the array in one request. The success message shown to the user comes
     * from the local comment_added_sucessfully string, not from the server. The new comment ID and
     * unload comment ID from the result are passed along.
     */
    @Override
    public void addCustomerComment(final Activity activity, SalesRepAddCommentsParam[] salesRepAddCommentsParams, final SideViewListPresentor.OnAddCommentCompleted onAddCommentCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).addCommentsRep(salesRepAddCommentsParams, new Callback<AddSalesRepCommentResponse>() {
            @Override
            public void success(AddSalesRepCommentResponse addSalesRepCommentResponse, Response response) {
                if (addSalesRepCommentResponse.getResponseCode().contains("200")) {
                    onAddCommentCompleted.onAddCommentSuccessfully(activity.getString(R.string.comment_added_sucessfully), addSalesRepCommentResponse.getResult().getCommentID(), addSalesRepCommentResponse.getResult().getUnloadCommentID());
                } else {
                    onAddCommentCompleted.onAddCommentFail(addSalesRepCommentResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onAddCommentCompleted.onAddCommentFail(activity.getString(R.string.server_error));
            }
        });
    }

    /**
     * Deletes a saved order. The server's message is forwarded on both outcomes, and success means
     * the code text contains "200" anywhere, so "2001" would also pass.
     */
    @Override
    public void deleteSavedOrder(final Activity activity, DeleteSavedOrderParam deleteSavedOrderParam, final SideViewListPresentor.OnDeleteSavedOrderCompleted onDeleteSavedOrderCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).deleteSavedOrder(deleteSavedOrderParam, new Callback<DeleteSavedOrderResponse>() {
            @Override
            public void success(DeleteSavedOrderResponse deleteSavedOrderResponse, Response response) {
                if (deleteSavedOrderResponse.getResponseCode().contains("200")) {
                    onDeleteSavedOrderCompleted.onDeleteSavedOrderSuccess(deleteSavedOrderResponse.getMessage());
                } else {
                    onDeleteSavedOrderCompleted.onDeleteSavedOrderFail(deleteSavedOrderResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onDeleteSavedOrderCompleted.onDeleteSavedOrderFail(activity.getString(R.string.server_error));
            }
        });
    }

    /**
     * Reads the cart count and total price. Nothing is reported unless the code contains "200",
     * and the empty failure handler below means transport errors produce no callback.
     */
    @Override
    public void getCartCount(final Activity activity, GetCartCountParam getCartCountParam, final SideViewListPresentor.OnCartCountCompleted onCartCountCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getCartCountRep(getCartCountParam, new Callback<SalesRepGetCartCountResponse>() {
            @Override
            public void success(SalesRepGetCartCountResponse salesRepGetCartCountResponse, Response response) {
                if (salesRepGetCartCountResponse.getResponseCode().contains("200")) {
                    onCartCountCompleted.onCartCountSuccessfully(salesRepGetCartCountResponse.getResult().getCount(), salesRepGetCartCountResponse.getResult().getTotalPrice());
                    // The cart ID is stored under Existing_Cart only after the presenter has been
                    // notified. Code running inside onCartCountSuccessfully therefore still reads
                    // the previously stored value.
                    PreferenceHandler.writeInteger(activity, PreferenceHandler.Existing_Cart, salesRepGetCartCountResponse.getResult().getCartID());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Applies a special price. Success calls onAddSpecialPriceSuccess with no data. Other codes
     * send the server's message, and transport errors send the server_error string, both to
     * onAddSpecialPriceFail.
     */
    @Override
    public void addSpecialPrice(final Activity activity, AddSpecialPriceParam addSpecialPriceParam, final SideViewListPresentor.OnAddSpecialPriceCompleted onAddSpecialPriceCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).addSpecialPrice(addSpecialPriceParam, new Callback<AddSpecialPriceResponse>() {
            @Override
            public void success(AddSpecialPriceResponse addSpecialPriceResponse, Response response) {
                if (addSpecialPriceResponse.getResponseCode().contains("200")) {
                    onAddSpecialPriceCompleted.onAddSpecialPriceSuccess();
                } else {
                    onAddSpecialPriceCompleted.onAddSpecialPriceFail(addSpecialPriceResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onAddSpecialPriceCompleted.onAddSpecialPriceFail(activity.getString(R.string.server_error));
            }
        });
    }
}

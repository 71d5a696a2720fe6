/*
 * Backs the latest-specials screen: it fetches the specials and lets the user add a product to the
 * cart or a favourite list and refresh the cart count. Each method makes one asynchronous Retrofit
 * call through an adapter from RetroUtils and reports the outcome on a presenter listener. Most
 * callbacks go to OnCompleteProductSuccessfully; specials and cart count have their own
 * interfaces. The class has no fields, so calls are independent of each other.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.LatestSpecialInteractor;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AllProductToFavResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.LatestSpecialParam;
import com.tortario.android.model.LatestSpecialResponse;
import com.tortario.android.presentor.LatestSpecialPresentor;
import com.tortario.android.view.AddProducttoCartResponse;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LatestSpecialInteractorImpl implements LatestSpecialInteractor {

    /**
     * The param is sent unchanged and the answer arrives later on the listener.
     */
    @Override
    public void latestSpecial(Activity activity, LatestSpecialParam param, final LatestSpecialPresentor.OnGetLatestSpecialResponse onGetLatestSpecialResponse) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getLatestSpecial(param, new Callback<LatestSpecialResponse>() {
                    @Override
                    public void success(LatestSpecialResponse latestSpecialResponse, Response response) {
                        // The result is passed on without inspection, so the listener must handle
                        // a null or empty list itself.
                        onGetLatestSpecialResponse.getLatestSpecialSuccessfully(latestSpecialResponse.getResult());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failures carry Retrofit's error message instead of the localised
                        // server_error text used elsewhere in this class.
                        onGetLatestSpecialResponse.getLatestSpecialFail(error.getMessage());
                    }
                });
    }

    @Override
    public void addProductToCart(Activity activity, AddProductToCartParam param, final LatestSpecialPresentor.OnCompleteProductSuccessfully onCompleteProductSuccessfully) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .addToCart(param, new Callback<AddProducttoCartResponse>() {
                    @Override
                    public void success(AddProducttoCartResponse addProducttoCartResponse, Response response) {
                        // Substring match: any message containing "Success" calls
                        // onSuccessfullyAdded, and any other message calls nothing on the
                        // listener.
                        if (addProducttoCartResponse.getMessage().contains("Success")) {
                            onCompleteProductSuccessfully.onSuccessfullyAdded();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * productID is not part of the request; the callback keeps it and returns it with the lists so
     * the listener can tie them to the chosen product.
     */
    @Override
    public void getAllLists(Activity activity, GetFavouriteListParam param, final LatestSpecialPresentor.OnCompleteProductSuccessfully onComplete, final Integer productID) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getFavouriteList(param, new Callback<GetFavouriteListResponse>() {
                    @Override
                    public void success(GetFavouriteListResponse getFavouriteListResponse, Response response) {
                        // A null or empty result goes to onSuccessfullyGetListFail with the
                        // server's message.
                        if (getFavouriteListResponse.getResult() != null && getFavouriteListResponse.getResult().size() > 0) {
                            onComplete.onSuccessfullyGetList(getFavouriteListResponse.getResult(), productID);
                        } else {
                            onComplete.onSuccessfullyGetListFail(getFavouriteListResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    @Override
    public void addProductToFavList(final Activity activity, AddProductToFavParam param, final LatestSpecialPresentor.OnCompleteProductSuccessfully onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .addProductToFavList(param, new Callback<AllProductToFavResponse>() {
                    @Override
                    public void success(AllProductToFavResponse allProductToFavResponse, Response response) {
                        // Only two outcomes here: a code containing "200" is success, and every
                        // other code, including "201", goes to onAddProductFail with the server's
                        // message.
                        if (allProductToFavResponse.getResponseCode().contains("200")) {
                            onComplete.productAddedFavSuccesfully();
                        } else {
                            onComplete.onAddProductFail(allProductToFavResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });
    }

    @Override
    public void getCartCount(final Activity activity, GetCartCountParam param, final LatestSpecialPresentor.OnCartCountCompleted onCartCountCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getCartCount(param, new Callback<GetCartCountResponse>() {
                    @Override
                    public void success(GetCartCountResponse getCartCountResponse, Response response) {
                        // The count is forwarded only when the response, its result and the cart
                        // total are all present. Otherwise the listener hears nothing.
                        if (getCartCountResponse != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult().getCartTotal() != null) {
                            onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }
}

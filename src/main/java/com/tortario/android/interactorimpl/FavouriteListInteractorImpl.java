/*
 * Handles the server calls for favourite lists: the cart count, adding or updating a list, loading
 * every list and deleting one. Each method makes one asynchronous Retrofit request through
 * ApiEndpointInterface with a fresh RetroUtils adapter and reports to a FavouriteListPresentor
 * callback. addUpdateFavourite and getAllLists share the OnComplete type, and its onFail carries
 * no sign of which request failed. A presenter running both at once therefore cannot tell their
 * failures apart from the callback alone. The class keeps no fields.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.FavouriteListInteractor;
import com.tortario.android.model.AddUpdateFavouriteListResponse;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.DeleteFavListParam;
import com.tortario.android.model.DeleteFavListResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.presentor.FavouriteListPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavouriteListInteractorImpl implements FavouriteListInteractor {

    @Override
    public void getCartCount(Activity activity, GetCartCountParam param, final FavouriteListPresentor.OnCartCountCompleted onCartCountCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getCartCount(param, new Callback<GetCartCountResponse>() {
                    @Override
                    public void success(GetCartCountResponse getCartCountResponse, Response response) {
                        // The cart total is checked before doubleValue() unboxes it. For example,
                        // count 5 with total 19.9 calls onCartCountSuccessfully(5, 19.9), while a
                        // reply missing its result or its total calls nothing.
                        if (getCartCountResponse != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult().getCartTotal() != null) {
                            onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount(), getCartCountResponse.getResult().getCartTotal().doubleValue());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * "200" is success and "202" a list name already in use; any other code is a failure.
     */
    @Override
    public void addUpdateFavourite(final Activity activity, AddUpdatePantryListParam param, final FavouriteListPresentor.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .addUpdateFavouriteList(param, new Callback<AddUpdateFavouriteListResponse>() {
                    @Override
                    public void success(AddUpdateFavouriteListResponse addUpdateFavouriteListResponse, Response response) {
                        // The code is tested with contains, and "200" is tested before "202". A
                        // "202" reply goes to onFailMessage, a callback separate from onFail, so
                        // the presenter can handle it apart from other failures.
                        if (addUpdateFavouriteListResponse.getResponseCode().contains("200")) {
                            onComplete.onSuccess();
                        } else if (addUpdateFavouriteListResponse.getResponseCode().contains("202")) {
                            onComplete.onFailMessage(addUpdateFavouriteListResponse.getMessage());
                        } else {
                            onComplete.onFail(addUpdateFavouriteListResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Retrofit failures of an add or update reach the same onFail as failing
                        // codes, carrying the server_error text.
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });
    }

    @Override
    public void getAllLists(final Activity activity, GetFavouriteListParam param, final FavouriteListPresentor.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getFavouriteList(param, new Callback<GetFavouriteListResponse>() {
                    @Override
                    public void success(GetFavouriteListResponse getFavouriteListResponse, Response response) {
                        // onSuccessfullyGetList receives the whole response, not just its Result,
                        // and only when Result holds at least one list; an empty Result sends the
                        // server's Message to onFail.
                        if (getFavouriteListResponse.getResult() != null && getFavouriteListResponse.getResult().size() > 0) {
                            onComplete.onSuccessfullyGetList(getFavouriteListResponse);
                        } else {
                            onComplete.onFail(getFavouriteListResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });
    }

    @Override
    public void deleteFavouriteList(final Activity activity, DeleteFavListParam param, final FavouriteListPresentor.OnDeleteFavCompleted onDeleteFavCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .deleteFavouriteList(param, new Callback<DeleteFavListResponse>() {
                    @Override
                    public void success(DeleteFavListResponse deleteFavListResponse, Response response) {
                        // On a "200" reply the server's Message is passed to
                        // onDeleteFavListSuccessfully as well, so the success text shown comes
                        // from the server.
                        if (deleteFavListResponse.getResponseCode().contains("200")) {
                            onDeleteFavCompleted.onDeleteFavListSuccessfully(deleteFavListResponse.getMessage());
                        } else {
                            onDeleteFavCompleted.onDeleteFavListFail(deleteFavListResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A RetrofitError, such as no network or a non-2xx status, reaches
                        // onDeleteFavListFail as the server_error resource text.
                        onDeleteFavCompleted.onDeleteFavListFail(activity.getString(R.string.server_error));
                    }
                });
    }
}

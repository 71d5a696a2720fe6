/*
 * Serves the category screen with two asynchronous Retrofit requests through ApiEndpointInterface:
 * one for the cart count and total, one for the product category list. Each method builds a fresh
 * adapter from RetroUtils for the calling Activity and the same base address, then hands the
 * results to a CategoryPresentor callback. The class keeps no fields, so the two calls may be made
 * in any order or overlap.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.CategoryInteractor;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.ProductCategoriesReponse;
import com.tortario.android.model.ProductCategoryParam;
import com.tortario.android.presentor.CategoryPresentor;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoryInteractorImpl implements CategoryInteractor {

    @Override
    public void getCartCount(Activity activity, GetCartCountParam param, final CategoryPresentor.OnCartCountCompleted onCartCountCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getCartCount(param, new Callback<GetCartCountResponse>() {
                    @Override
                    public void success(GetCartCountResponse getCartCountResponse, Response response) {
                        // Every link down to the cart total is checked because doubleValue()
                        // unboxes it. For example, count 3 and total 42.5 reach
                        // onCartCountSuccessfully(3, 42.5), while a reply without a result or a
                        // total reaches no callback.
                        if (getCartCountResponse != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult().getCartTotal() != null) {
                            onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount(), getCartCountResponse.getResult().getCartTotal().doubleValue());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    @Override
    public void getCategories(final Activity activity, ProductCategoryParam param, final CategoryPresentor.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getCategories(param, new Callback<ProductCategoriesReponse>() {
                    @Override
                    public void success(ProductCategoriesReponse productCategoriesReponse, Response response) {
                        // An empty category list is treated like a missing one: Result [] sends
                        // the server's Message to onFail, so onSuccess always gets at least one
                        // category.
                        if (productCategoriesReponse.getResult() != null && productCategoriesReponse.getResult().size() > 0) {
                            onComplete.onSuccess(productCategoriesReponse.getResult());
                        } else {
                            onComplete.onFail(productCategoriesReponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });
    }
}

/*
 * Performs the product-detail screen's server calls for a sales rep: loading one product, adding
 * it to the cart, reading the cart count and total, and setting a special price. Each method gets
 * an adapter for the fixed host, creates the API proxy, sends one asynchronous request and routes
 * the reply to the listener passed in. The success test differs by call: a non-null product, a
 * message containing Success, a code containing 200, or a code exactly equal to 200.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.PresentorImpl.SalesRepProductDetailPresentorImpl;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepProductDetailInteractor;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.AddSpecialPriceResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.presentor.SalesRepProductDetailPresenter;
import com.tortario.android.view.AddProducttoCartResponse;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesRepProductDetailInteractorImpl implements SalesRepProductDetailInteractor {


    @Override
    public void getProductDetail(final Activity activity, GetProductDetailParam param ,final SalesRepProductDetailPresenter.GetProductDetailOnComplete onComplete) {

        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        api.getProductDetail(param, new Callback<GetProductDetailResponse>() {
            @Override
            public void success(GetProductDetailResponse getProductDetailResponse, Response response) {
                // Both the result and its product must be present. The whole result, not just the
                // product, goes to onGetProductDetailSuccess.
                if (getProductDetailResponse.getResult() != null && getProductDetailResponse.getResult().getProduct() != null) {
                    onComplete.onGetProductDetailSuccess(getProductDetailResponse.getResult());
                } else
                {
                    onComplete.onGetProductDetailFail(getProductDetailResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                // Any transport or parsing error is reported with the localized server_error text.
                onComplete.onGetProductDetailFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void addProductToCart(final Activity activity, AddProductToCartParam param, final SalesRepProductDetailPresenter.OnComplete onComplete)
    {
        String host = "https://api.orders.example/app";
        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        api.addToCart(param, new Callback<AddProducttoCartResponse>() {
            @Override
            public void success(AddProducttoCartResponse addProducttoCartResponse, Response response)
            {
                // A substring test on the message, so "Success" and "Successfully added" both pass
                // and the cart ID from the result is handed on. Any other message becomes the
                // failure text.
                if(addProducttoCartResponse.getMessage().contains("Success"))
                {
                    onComplete.onSuccessfullyAdded(addProducttoCartResponse.getResult().getCartID());
                }
                else
                {
                    onComplete.onFail(addProducttoCartResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getCartCount(final Activity activity, GetCartCountParam param , final SalesRepProductDetailPresenter.OnCartCountCompleted onCartCountCompleted)
    {
        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);

        api.getCartCountRep(param, new Callback<SalesRepGetCartCountResponse>()
        {
            @Override
            public void success(SalesRepGetCartCountResponse getCartCountResponse, Response response)
            {

                // Only a code containing 200 produces a callback. Other codes, and the failure
                // handler below, end without notifying the listener.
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
     * Reports to the presenter implementation itself rather than to a callback interface.
     */
    @Override
    public void addSpecialPrice(Activity activity, AddSpecialPriceParam specialPriceParam, final SalesRepProductDetailPresentorImpl salesRepProductDetailPresentor) {

        String host = "https://api.orders.example/app";
        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface apiInterface = restAdapter.create(ApiEndpointInterface.class);
        apiInterface.addSpecialPrice( specialPriceParam,new Callback<AddSpecialPriceResponse>() {
            @Override
            public void success(AddSpecialPriceResponse addSpecialPriceResponse, Response response) {
                // Here the code must equal "200" exactly, unlike the substring checks elsewhere.
                // "200" succeeds, while a padded value such as " 200" goes to
                // onAddSpecialPriceFail. The server's message is passed on in both cases.
                if (addSpecialPriceResponse.getResponseCode().equals("200")) {
                    salesRepProductDetailPresentor.onAddSpecialPriceSuccess(addSpecialPriceResponse.getMessage());
                } else {
                    salesRepProductDetailPresentor.onAddSpecialPriceFail(addSpecialPriceResponse.getMessage());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // A transport failure uses the same fail method, with the localized server_error
                // text in place of a server message.
                salesRepProductDetailPresentor.onAddSpecialPriceFail(activity.getString(R.string.server_error));
            }
        });
    }
}

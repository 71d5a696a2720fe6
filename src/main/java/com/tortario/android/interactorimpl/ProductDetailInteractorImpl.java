/*
 * Drives the product detail screen's server calls: loading the product, adding it to the cart,
 * reading the cart count, listing favourite lists, adding the product to a favourite list, and
 * sending a special price. Each method gets an ApiEndpointInterface proxy from RetroUtils, makes
 * one asynchronous Retrofit call and maps the result onto ProductDetailPresenter callbacks.
 * Several calls share the OnComplete interface, so one presenter object receives cart, list and
 * favourite outcomes through different methods, and onFail is reused for transport errors across
 * them. The class has no fields and needs no call order.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.ProductDetailInteractor;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.AddSpecialPriceResponse;
import com.tortario.android.model.AllProductToFavResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.presentor.ProductDetailPresenter;
import com.tortario.android.view.AddProducttoCartResponse;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductDetailInteractorImpl implements ProductDetailInteractor {
    /**
     * Success needs both a result and a product inside it, and the whole result, not just the
     * product, goes to onGetProductDetailSuccess. A result without a product is handled like a
     * missing result: the server message goes to onGetProductDetailFail.
     */
    @Override
    public void getProductDetail(final Activity activity, GetProductDetailParam getProductDetailParam, final ProductDetailPresenter.GetProductDetailOnComplete onComplete) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .getProductDetail(getProductDetailParam, new Callback<GetProductDetailResponse>() {
                    @Override
                    public void success(GetProductDetailResponse getProductDetailResponse, Response response) {
                        if (getProductDetailResponse.getResult() != null && getProductDetailResponse.getResult().getProduct() != null) {
                            onComplete.onGetProductDetailSuccess(getProductDetailResponse.getResult());

                        } else {
                            onComplete.onGetProductDetailFail(getProductDetailResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onGetProductDetailFail(activity.getString(R.string.server_error));
                    }
                });
    }


    /**
     * Adds the product to the cart, judging the outcome by the message text. For example, both
     * "Success" and "Successfully added" take the success path. A RetrofitError reports
     * server_error through the same onFail used for rejected messages.
     */
    @Override
    public void addProductToCart(final Activity activity, final AddProductToCartParam addProductToCartParam, final ProductDetailPresenter.OnComplete onComplete) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .addToCart(addProductToCartParam, new Callback<AddProducttoCartResponse>() {
                    @Override
                    public void success(AddProducttoCartResponse addProducttoCartResponse, Response response) {
                       // Only a message containing "Success" (case-sensitive) fires
                       // onSuccessfullyAdded. Any other message goes to onFail.
                       if(addProducttoCartResponse.getMessage().contains("Success")){
                           onComplete.onSuccessfullyAdded();
                       }else{
                           onComplete.onFail(addProducttoCartResponse.getMessage());
                       }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });
    }



    /**
     * Like the other count calls, the guard needs a non-null cart total, but only the count is
     * forwarded to onCartCountSuccessfully.
     */
    @Override
    public void getCartCount(Activity activity, GetCartCountParam getCartCountParam, final ProductDetailPresenter.OnCartCountCompleted onCartCountCompleted) {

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


    /**
     * Loads the user's favourite lists and passes productID through unchanged to
     * onSuccessfullyGetList, so the presenter gets the product ID alongside the lists. An empty or
     * missing list calls onSuccessfullyGetListFail with the server message. A RetrofitError goes
     * to the general onFail instead.
     */
    @Override
    public void getAllLists(final Activity activity, GetFavouriteListParam getFavouriteListParam, final ProductDetailPresenter.OnComplete onComplete, final Integer productID) {
        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .getFavouriteList(getFavouriteListParam, new Callback<GetFavouriteListResponse>() {
                    @Override
                    public void success(GetFavouriteListResponse getAllFavrouitListResponse, Response response) {

                        if(getAllFavrouitListResponse.getResult()!= null && getAllFavrouitListResponse.getResult().size()>0){


                            onComplete.onSuccessfullyGetList(getAllFavrouitListResponse.getResult(),productID);
                        }else{
                            onComplete.onSuccessfullyGetListFail(getAllFavrouitListResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });

    }






    /**
     * A response code containing "200" counts as success and fires productAddedFavSuccesfully with
     * no message. Any other code sends the server message to onAddProductFail. Transport errors go
     * to the shared onFail, not to onAddProductFail.
     */
    @Override
    public void addProductToFavList(final Activity activity, AddProductToFavParam addProductToFavParam, final ProductDetailPresenter.OnComplete onComplete) {

       RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class)
                .addProductToFavList(addProductToFavParam, new Callback<AllProductToFavResponse>() {
                    @Override
                    public void success(AllProductToFavResponse addProductToFavResponse, Response response) {

                     if(addProductToFavResponse.getResponseCode().contains("200")){
                         onComplete.productAddedFavSuccesfully();
                     }else{
                         onComplete.onAddProductFail(addProductToFavResponse.getMessage());
                     }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });
    }



    /**
     * Unlike addProductToFavList, success here needs the response code to equal "200" exactly. The
     * server message is forwarded in both the success branch and the fail branch.
     */
    @Override
    public void addSpecialPrice(Activity activity, AddSpecialPriceParam addSpecialPriceParam, final ProductDetailPresenter.OnAddSpecialPriceCompleted onAddSpecialPriceCompleted) {

        RetroUtils.getHostAdapter(activity, "https://api.store.example/service").create(ApiEndpointInterface.class).
                addSpecialPrice(addSpecialPriceParam, new Callback<AddSpecialPriceResponse>() {
                    @Override
                    public void success(AddSpecialPriceResponse addSpecialPriceResponse, Response response) {
                        if(addSpecialPriceResponse.getResponseCode().equals("200")) {
                            onAddSpecialPriceCompleted.onAddSpecialPriceSuccess(addSpecialPriceResponse.getMessage());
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

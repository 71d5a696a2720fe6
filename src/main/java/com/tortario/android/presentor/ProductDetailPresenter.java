/*
 * Declares the product detail operations: loading one product, adding a special price, adding to a
 * favourites list or the cart, and counting the cart. Each outcome is reported through a nested
 * callback interface, and none of the methods take a callback argument.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductDetailResponse;

import java.util.List;

public interface ProductDetailPresenter {

    void getProductDetail(Integer productId, boolean isRepUser);

    /**
     * quantityPerUnit is a boxed Float, so it may be fractional or null; isSpecial and buyIn are
     * separate flags.
     */
    void addSpecialPrice(Integer uomId, Double price, Integer productId, Integer customerId, Float quantityPerUnit, boolean isSpecial, boolean buyIn);

    /**
     * productId is a primitive int here, whereas ProductListPresenter.addToFavList takes a
     * nullable Integer.
     */
    void addToFavList(int productId);

    /**
     * isSpecialPrice is a boxed Boolean, so null is a third possible value.
     */
    void addToCart(Integer productId, float quantity, Integer unitId, double price, boolean isOrderPlacedByRep, Boolean isSpecialPrice);


    interface OnAddSpecialPriceCompleted {
        void onAddSpecialPriceSuccess(String message);

        void onAddSpecialPriceFail(String error);
    }

    void getCartCount(boolean isRepUser);

    interface OnCartCountCompleted {
        /**
         * Reports only a count, with no price, unlike the cart presenters' versions.
         */
        void onCartCountSuccessfully(Integer count);
    }
     interface OnComplete {
        void onSuccessfullyAdded();
        void onAddProductFail(String error);
        void productAddedFavSuccesfully();
        void onFail(String message);
        void onSuccessfullyGetListFail(String message);
        void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> results, Integer productID);
        /**
         * Passes the chosen list id as a long alongside the product ID.
         */
        void onSelectFavList(long id,Integer productID);

    }
    interface GetProductDetailOnComplete{
        void onGetProductDetailSuccess(GetProductDetailResponse.Result result);
        void onGetProductDetailFail(String message);
    }

}

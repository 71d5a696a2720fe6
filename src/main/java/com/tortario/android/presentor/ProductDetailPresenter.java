package com.tortario.android.presentor;

import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductDetailResponse;

import java.util.List;

public interface ProductDetailPresenter {

    void getProductDetail(Integer productId, boolean progress);

    /**
     * quantity is a boxed Float, so it may be fractional or null; isSpecial and reqruest are
     * separate flags.
     */
    void addSpecialPrice(Integer productId, Double price, Integer customerId, Integer unitId, Float quantity, boolean isSpecial, boolean reqruest);

    void addToFavList(int productId);

    /**
     * fav is a boxed Boolean, so null is a third possible value.
     */
    void addToCart(Integer customerId, float quantity, Integer productId, double price, boolean isSpecialReq, Boolean fav);


    interface OnAddSpecialPriceCompleted {
        void onAddSpecialPriceSuccess(String message);

        void onAddSpecialPriceFail(String error);
    }

    void getCartCount(boolean progress);

    interface OnCartCountCompleted {
        /**
         * This reports only the count, while both cart variants also report a price.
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
         * The chosen list id is a long, while productID stays an Integer.
         */
        void onSelectFavList(long id,Integer productID);

    }
    interface GetProductDetailOnComplete{
        void onGetProductDetailSuccess(GetProductDetailResponse.Result result);
        void onGetProductDetailFail(String message);
    }

}

package com.tortario.android.presentor;

import com.tortario.android.model.GetProductDetailResponse;

/**
 * Product detail for the sales rep. The customer the rep orders for is passed explicitly.
 */
public interface SalesRepProductDetailPresenter {

    void getProductDetail(Integer productId, Integer customerId);

    /**
     * quantity is the text typed by the rep; an empty one is refused with a message.
     */
    void addToCart(Integer customerId, Integer productId, String quantity, Integer unitId, Double price, boolean isSpecialPrice);

    void getCartCount(Integer customerId);

    /**
     * price is the text typed by the rep; an empty one is refused with a message.
     */
    void addSpecialPrice(Integer customerId, Integer productId, Integer unitId, String price);

    interface GetProductDetailOnComplete {
        void onGetProductDetailSuccess(GetProductDetailResponse.Result result);

        void onGetProductDetailFail(String message);
    }

    interface OnComplete {
        void onSuccessfullyAdded(Integer cartID);

        void onFail(String message);
    }

    interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count, Double price);
    }
}

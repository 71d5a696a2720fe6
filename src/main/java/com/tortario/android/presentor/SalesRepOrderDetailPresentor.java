/*
 * Presenter contract for the sales rep's view of one order. It mirrors OrderDetailPresentor, but
 * reorder and the cart count take the customer id explicitly instead of a rep flag, and the cart
 * count also returns a price.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetOrderDetailResponse;

import java.util.List;

public interface SalesRepOrderDetailPresentor {

    void getOrderDetail(Integer cartId);

    void reOrder(Integer customerId, Integer orderId);

    void getCartCount(Integer customerId);

    interface OnGetCartListItems {
        void onSuccesfully(List<GetOrderDetailResponse.Result> results);

        void onFail(String error);
    }

    interface OnOrderPlaceSuccessfully {
        void onPlaceOrderSuccessfully();

        void onPlaceOrderFail(String error);
    }

    interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count, Double price);
    }
}

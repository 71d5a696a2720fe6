/*
 * Presenter contract for one order's detail: it loads the order's lines by cart id, places the
 * order again by order id and counts the cart, the last two taking a rep-user flag. Each request
 * reports through its own listener.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetOrderDetailResponse;

import java.util.List;

public interface OrderDetailPresentor {

    void getOrderDetail(Integer cartId);

    void reOrder(Integer orderId, boolean isRepUser);

    void getCartCount(boolean isRepUser);

    interface OnGetCartListItems {
        void onSuccesfully(List<GetOrderDetailResponse.Result> results);

        void onFail(String error);
    }

    interface OnOrderPlaceSuccessfully {
        void onPlaceOrderSuccessfully();

        void onPlaceOrderFail(String error);
    }

    interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count);
    }
}

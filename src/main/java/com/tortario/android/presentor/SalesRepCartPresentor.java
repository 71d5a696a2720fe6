/*
 * Declares cart operations keyed mostly by a customer ID: loading items and addresses, updating or
 * deleting an item, totalling values, counting the cart and placing an order. Outcomes arrive
 * through the nested callback interfaces.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

import java.util.ArrayList;
import java.util.List;

public interface SalesRepCartPresentor {
    void getAllCartListItems(int customerId);
    void calculateCartValueText(ArrayList<Double> values);
    void getAddress(int customerId);
    /**
     * Unlike the customer cart, isLimitedPrice is primitive and uomId is an int, so neither can
     * be null.
     */
    void updateCartValue(Integer quantity, Integer productId, Integer cartItemId, float pakSize, Integer userId, Double price, boolean isLimitedPrice,Boolean progress, int uomId);
    void deleteCartProduct(Integer cartItemId);

    /**
     * cartId is a String here, though the other cart methods use Integer IDs, and deliveryFlag is
     * a long.
     */
    void placeOrder(Integer customerId, String poNumber, Integer addressId, String comment, String cartId, int status, long deliveryFlag);
    void getCartCount(int customerId);

    interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count,Double price);
    }

    interface OnGetCartListItems {
        void onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItems,Double total);

        void onFail(String error);
    }

    interface OnUpdateCartItem {
        /**
         * Receives a Double total, unlike MyCartPresentor.OnUpdateCartItem.onUpdateItem, which
         * takes no arguments.
         */
        void onUpdateItem(Double total);

        void onUpdateFailCartItem(String error);
    }

    interface OnCartItemDeleteCompleted {
        void onDeleteItemSuccessfully(String message);

        void onDeleteFailItem(String error);
    }
  interface OnAddressCompleted {
        void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> addresses );
        void onGetNoAddress(String message);
    }
    interface OnOrderPlaceSuccessfully {
        void onPlaceOrderSuccessfully(String message);

        void onPlaceOrderFail(String error);
    }
}

/*
 * Declares the customer cart operations: loading addresses and cart items, updating or deleting an
 * item, totalling values, counting the cart, and placing, saving or reloading an order. Results
 * come back through the nested callback interfaces. Only getCustomerAddress takes its callback as
 * an argument; the other methods take none. OnGetAddressesCompleted and OnAddressCompleted both
 * declare onGetAddressSuccessfully with the same list parameter, so a class implementing both
 * serves both with one method.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetOrderDetailsResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

import java.util.ArrayList;
import java.util.List;

public interface MyCartPresentor {

    void getCustomerAddress(OnGetAddressesCompleted callback);

    /**
     * orderID is a boxed Integer, so it can be null, while isRepUser is primitive.
     */
    void getAllCartListItems(Integer orderID, boolean isRepUser);

    /**
     * isSpecial is a boxed Boolean, so null is possible alongside true and false.
     */
    void updateCartValue(Integer productID, Integer cartItemID, Integer cartID, float quantity, Integer UOMID, Double price, Boolean isSpecial, Integer productCommentID);

    void deleteCartProduct(Integer cartItemId);

    interface OnGetAddressesCompleted {
        void onGetAddressFail(String error);

        void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> addresses);
    }


    void calculateCartValueText(ArrayList<Double> values);

    void getCartCount(boolean isRepUser);

    void getAddress();

    /**
     * addressID is a primitive long, so it cannot be null, unlike cartID and commentID; orderDate
     * is a plain String whose format the signature does not fix.
     */
    void placeOrder(Integer cartID, String orderDate, Integer commentID, String commentText, long addressID, String poNumber, boolean isRepUser, boolean isFreightCharges);

    /**
     * Unlike placeOrder, this takes no address, PO number or freight flag.
     */
    void saveOrder(Integer cartID, String orderDate, Integer commentID, String commentText, boolean isRepUser);

    void getSavedOrderItem(Integer orderID);

    interface OnCartCountCompleted {
        /**
         * The price here is a Float, while OnGetCartListItems reports its total as a Double.
         */
        void onCartCountSuccessfully(Integer count,Float price);
    }

    interface OnGetCartListItems {
        void onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItems,Double total);

        void onFail(String error);
    }

    interface OnUpdateCartItem {
        void onUpdateItem();

        void onUpdateFailCartItem(String error);
    }

    interface OnCartItemDeleteCompleted {
        void onDeleteItemSuccessfully(String message);

        void onDeleteFailItem(String error);
    }
  interface OnAddressCompleted {
        void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> addresses );
        /**
         * Receives a list, not a message, unlike
         * SalesRepCartPresentor.OnAddressCompleted.onGetNoAddress, which takes a String.
         */
        void onGetNoAddress(List<GetCustomerAddressesResponse.Result> addresses);
    }
    interface OnOrderPlaceSuccessfully {
        void onPlaceOrderSuccessfully(String message);

        void onPlaceOrderFail(String error);
    }

     interface OnSaveOrderCompleted {
        void onSaveOrderSucessfully(String message);

        void onSaveOrderFail(String error);
    }

    interface OnGetSavedOrderCompleted {
        void onGetSavedOrderSuccessfully(List<GetOrderDetailsResponse.Result> results);

        void onGetSavedOrderFail(String error);
    }
}

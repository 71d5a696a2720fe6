package com.tortario.android.presentor;

import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetOrderDetailsResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method returns void, so results come back only through the nested callback interfaces.
 */
public interface MyCartPresentor {

    void getCustomerAddress(OnGetAddressesCompleted callback);

    void getAllCartListItems(Integer customerId, boolean progress);

    /**
     * isLimitedPrice is a boxed Boolean, so null is possible alongside true and false.
     */
    void updateCartValue(Integer quantity, Integer productId, Integer cartId, float pakSize, Integer userId, Double price, Boolean isLimitedPrice, Integer packId);

    void deleteCartProduct(Integer cartId);

    interface OnGetAddressesCompleted {
        void onGetAddressFail(String error);

        void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> addresses);
    }


    void calculateCartValueText(ArrayList<Double> values);

    void getCartCount(boolean progress);

    void getAddress();

    /**
     * cartIds is a single String, so callers must pack several cart ids into one value.
     */
    void placeOrder(Integer customerId, String deliveryDate, Integer addressID, String additionalNotes, long deliveryFlag, String cartIds, boolean orderPlaceValue, boolean creditorINProcess);

    /**
     * Unlike placeOrder, this takes no delivery flag or cart ids.
     */
    void saveOrder(Integer customerId, String deliveryDate, Integer addressID, String additionalNotes, boolean orderPlaceValue);

    void getSavedOrderItem(Integer customerId);

    interface OnCartCountCompleted {
        /**
         * The price arrives as a Float here, while the sales-rep cart reports a Double.
         */
        void onCartCountSuccessfully(Integer count,Float price);
    }

    interface OnGetCartListItems {
        void onSuccesfully(List<GetTempCartItemsResponse.CartItem> categories,Double total);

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
  /**
   * This interface has no failure method, unlike OnGetAddressesCompleted.
   */
  interface OnAddressCompleted {
        void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> addresses );
        /**
         * The no-address case still receives a list, while the sales-rep variant gets a message.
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

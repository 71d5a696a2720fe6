/*
 * Presenter contract behind a side list: it fetches a product's warehouse availability, the
 * customer's temporary cart with its total and the customer's addresses. It also saves an order
 * comment, deletes a saved order, counts the cart and sets a special price. Each request has its
 * own listener interface declared below.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.GetWareHouseItemAvailResponse;

import java.util.List;

public interface SideViewListPresentor {

    void getWareHouseProductList(Integer productId);

    void getTempCartItems(Integer customerId);

    void getAddress(Integer customerId);

    /**
     * isUnloadComment chooses the kind of comment; the success callback returns both a comment id
     * and an unload comment id.
     */
    void addCustomerComment(Integer customerId, Integer cartId, String comment, boolean isUnloadComment);

    void deleteSavedOrder(Integer orderId);

    void getCartCount(Integer customerId);

    /**
     * price is the text typed by the rep; an empty one is refused with a message.
     */
    void addSpecialPrice(Integer customerId, Integer productId, Integer unitId, String price);

    interface onCompleted {
        void onSuccessfully(List<GetWareHouseItemAvailResponse.Warehouse> warehouses);

        void onFailMaessage(String message);
    }

    interface OnGetCartListItems {
        void onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItems, Double total);

        void onFail(String error);
    }

    interface OnAddressCompleted {
        void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> addresses);

        /**
         * When there is no address, a message arrives instead of a list.
         */
        void onGetNoAddress(String message);
    }

    interface OnAddCommentCompleted {
        void onAddCommentSuccessfully(String message, Integer commentID, Integer unloadCommentID);

        void onAddCommentFail(String error);
    }

    interface OnDeleteSavedOrderCompleted {
        void onDeleteSavedOrderSuccess(String message);

        void onDeleteSavedOrderFail(String error);
    }

    interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count, Double price);
    }

    interface OnAddSpecialPriceCompleted {
        void onAddSpecialPriceSuccess();

        void onAddSpecialPriceFail(String error);
    }
}

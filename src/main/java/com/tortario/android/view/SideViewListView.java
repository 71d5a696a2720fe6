/*
 * Callbacks that fill each section of the panel: whole lists of warehouses and addresses, cart
 * lines with their total, and each action's outcome.
 */
package com.tortario.android.view;

import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.GetWareHouseItemAvailResponse;

import java.util.List;

/**
 * The customer side panel of the sales rep: stock, cart, addresses, comments, saved order and
 * special price.
 */
public interface SideViewListView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void setWareHouseList(List<GetWareHouseItemAvailResponse.Warehouse> warehouses);

    void setCartItems(List<GetTempCartItemsResponse.CartItem> cartItems, Double total);

    void noCartItems(String message);

    void setAddressList(List<GetCustomerAddressesResponse.Result> addresses);

    /**
     * An added comment returns its message together with two ids: the comment id and the unload
     * comment id.
     */
    void commentAdded(String message, Integer commentID, Integer unloadCommentID);

    void savedOrderDeleted(String message);

    void specialPriceAdded();

    void getCount(Integer count, Double price);
}

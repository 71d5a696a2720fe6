package com.tortario.android.view;

/**
 * What HomeActivity forwards to the rep pantry: the toolbar search and the side panel events.
 */
public interface SalesRepPantryListCallBack {

    void searchProduct(String query, boolean isGlobalSearch);

    void clearList();

    void hideDetails(boolean isHideDetail);

    void sendCardId(int cartId);
}

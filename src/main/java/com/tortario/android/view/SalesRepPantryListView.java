package com.tortario.android.view;

import com.tortario.android.model.GetProductListResponse;

/**
 * The pantry a rep orders from for a customer (SalesRepPantryListFragment), filled by
 * SalesRepProductListPresentorImpl and SalesRepPantryListPresentorImpl.
 */
public interface SalesRepPantryListView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void setProductList(GetProductListResponse response);

    void noProductFound(String message);

    void productAddedToCart(Integer cartId);

    /**
     * The count of the customer's cart, without its value.
     */
    void cartCount(Integer count);

    void setCartCount(Integer count, Double orderValue);

    void pantryCopied();
}

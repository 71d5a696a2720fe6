/*
 * Callbacks the rep's cart screen receives: cart lines with their total, a refreshed total after
 * an update, a deleted line, the customer's delivery addresses, the placed order, and the cart
 * count with its order value.
 */
package com.tortario.android.view;

import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

import java.util.List;

/**
 * The customer's cart as the rep sees it (SalesRepCartFragment), filled by
 * SalesRepCartPresentorImpl.
 */
public interface SalesRepCartView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void setCartItems(List<GetTempCartItemsResponse.CartItem> cartItems, Double total);

    void emptyCart(String message);

    void updateCartValueText(String cartValue);

    void itemUpdated(Double total);

    void itemDeleted(String message);

    void setAddresses(List<GetCustomerAddressesResponse.Result> addresses);

    void orderPlaced(String message);

    void setCartCount(Integer count, Double orderValue);
}

/*
 * Declares the sales rep's cart calls: cart items, updating and deleting items, cart count,
 * placing an order and the customer's address. Each reports to its own SalesRepCartPresentor
 * callback.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.presentor.SalesRepCartPresentor;

public interface SalesRepCartInteractor {

    void getTempCartItems(Activity activity, GetTempCartItemsParam param, SalesRepCartPresentor.OnGetCartListItems onGetCartListItems);

    void updateProductToCart(Activity activity, UpdateCartItemParam param, SalesRepCartPresentor.OnUpdateCartItem onUpdateCartItem);

    void deleteCartItem(Activity activity, DeleteCartItemParam param, SalesRepCartPresentor.OnCartItemDeleteCompleted onCartItemDeleteCompleted);

    void getCartCount(Activity activity, GetCartCountParam param, SalesRepCartPresentor.OnCartCountCompleted onCartCountCompleted);

    /**
     * Placing an order uses the same PlaceOrderParam type as the customer cart does.
     */
    void placeOrder(Activity activity, PlaceOrderParam param, SalesRepCartPresentor.OnOrderPlaceSuccessfully onOrderPlaceSuccessfully);

    /**
     * Unlike MyCartInteractor.getAddress, this call takes a GetCustomerAddressRepParam.
     */
    void getAddress(Activity activity, GetCustomerAddressRepParam param, SalesRepCartPresentor.OnAddressCompleted onAddressCompleted);
}

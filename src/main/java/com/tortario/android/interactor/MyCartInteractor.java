/*
 * Declares the cart screen's server calls, each with its own MyCartPresentor callback. They cover
 * cart items, placing and saving an order, updating and deleting items, addresses, a saved order
 * and the cart count.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetOrderDetailsParam;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.presentor.MyCartPresentor;

public interface MyCartInteractor {

    void getTempCartItems(Activity activity, GetTempCartItemsParam getTempCartItemsParam, MyCartPresentor.OnGetCartListItems onGetCartListItems);

    void placeOrder(Activity activity, PlaceOrderParam placeOrderParam, MyCartPresentor.OnOrderPlaceSuccessfully onOrderPlaceSuccessfully);

    void deleteCartItem(Activity activity, DeleteCartItemParam deleteCartItemParam, MyCartPresentor.OnCartItemDeleteCompleted onCartItemDeleteCompleted);

    /**
     * Saving an order takes the same PlaceOrderParam as placing one; only the method and the
     * callback differ.
     */
    void saveOrder(Activity activity, PlaceOrderParam placeOrderParam, MyCartPresentor.OnSaveOrderCompleted onSaveOrderCompleted);

    void updateProductToCart(Activity activity, UpdateCartItemParam updateCartItemParam, MyCartPresentor.OnUpdateCartItem onUpdateCartItem);

    /**
     * Both address calls take no request parameters, only the activity and a callback.
     */
    void getCustomerAddresses(Activity activity, MyCartPresentor.OnGetAddressesCompleted onGetAddressesCompleted);

    void getAddress(Activity activity, MyCartPresentor.OnAddressCompleted onAddressCompleted);

    /**
     * A saved order is looked up with GetOrderDetailsParam and answered through its own callback.
     */
    void getSavedOrder(Activity activity, GetOrderDetailsParam getOrderDetailsParam, MyCartPresentor.OnGetSavedOrderCompleted onGetSavedOrderCompleted);

    void getCartCount(Activity activity, GetCartCountParam getCartCountParam, MyCartPresentor.OnCartCountCompleted onCartCountCompleted);
}

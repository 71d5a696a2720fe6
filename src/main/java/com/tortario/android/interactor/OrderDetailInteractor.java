/*
 * Declares the order detail screen's calls: fetching an order's detail, reordering it and the cart
 * count. Each has its own OrderDetailPresentor callback.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.presentor.OrderDetailPresentor;

public interface OrderDetailInteractor {

    void getOrderDetail(Activity activity, GetOrderDetailParam getOrderDetailParam, OrderDetailPresentor.OnGetCartListItems onGetCartListItems);

    /**
     * Reorder answers through OnOrderPlaceSuccessfully, the placed-order callback.
     */
    void reOrder(Activity activity, ReorderParam reorderParam, OrderDetailPresentor.OnOrderPlaceSuccessfully onOrderPlaceSuccessfully);

    void getCartCount(Activity activity, GetCartCountParam getCartCountParam, OrderDetailPresentor.OnCartCountCompleted onCartCountCompleted);
}

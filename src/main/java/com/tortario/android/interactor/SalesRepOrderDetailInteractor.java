/*
 * Declares the sales rep order detail calls. Order detail, reorder and cart count report to
 * SalesRepOrderDetailPresentor callbacks.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.presentor.SalesRepOrderDetailPresentor;
import com.tortario.android.presentor.SideViewListPresentor;

public interface SalesRepOrderDetailInteractor {

    void getOrderDetail(Activity activity, GetOrderDetailParam param, SalesRepOrderDetailPresentor.OnGetCartListItems onGetCartListItems);

    void reOrder(Activity activity, ReorderParam param, SalesRepOrderDetailPresentor.OnOrderPlaceSuccessfully onOrderPlaceSuccessfully);

    void getCartCount(Activity activity, GetCartCountParam param, SalesRepOrderDetailPresentor.OnCartCountCompleted onCartCountCompleted);

    /**
     * The special price call reports to SideViewListPresentor's callback instead. That is the same
     * type SideViewListInteractor.addSpecialPrice uses, so one callback implementation can serve
     * both.
     */
    void addSpecialPrice(Activity activity, AddSpecialPriceParam param, SideViewListPresentor.OnAddSpecialPriceCompleted onAddSpecialPriceCompleted);
}

/*
 * Declares the side view's server calls: warehouse availability, cart items, address, comments,
 * saved-order deletion, cart count and special price. Each reports to its own
 * SideViewListPresentor callback.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetWareHouseItemAvailParam;
import com.tortario.android.model.SalesRepAddCommentsParam;
import com.tortario.android.presentor.SideViewListPresentor;

public interface SideViewListInteractor {

    void getWareHouseProductList(Activity activity, GetWareHouseItemAvailParam getWareHouseItemAvailParam, SideViewListPresentor.onCompleted onCompleted);

    void getTempCartItems(Activity activity, GetTempCartItemsParam getTempCartItemsParam, SideViewListPresentor.OnGetCartListItems onGetCartListItems);

    /**
     * The address lookup takes GetCustomerAddressRepParam, as SalesRepCartInteractor.getAddress
     * does.
     */
    void getAddress(Activity activity, GetCustomerAddressRepParam getCustomerAddressRepParam, SideViewListPresentor.OnAddressCompleted onAddressCompleted);

    /**
     * Comments go as an array of SalesRepAddCommentsParam in one call, rather than one call per
     * comment.
     */
    void addCustomerComment(Activity activity, SalesRepAddCommentsParam[] salesRepAddCommentsParams, SideViewListPresentor.OnAddCommentCompleted onAddCommentCompleted);

    void deleteSavedOrder(Activity activity, DeleteSavedOrderParam deleteSavedOrderParam, SideViewListPresentor.OnDeleteSavedOrderCompleted onDeleteSavedOrderCompleted);

    void getCartCount(Activity activity, GetCartCountParam getCartCountParam, SideViewListPresentor.OnCartCountCompleted onCartCountCompleted);

    /**
     * Its OnAddSpecialPriceCompleted callback is also the one
     * SalesRepOrderDetailInteractor.addSpecialPrice reports to.
     */
    void addSpecialPrice(Activity activity, AddSpecialPriceParam addSpecialPriceParam, SideViewListPresentor.OnAddSpecialPriceCompleted onAddSpecialPriceCompleted);
}

/*
 * Requests the cart count for a sales rep's customer and forwards the number to the view. The
 * request carries the stored user id with fixed cart, saved-order and rep flags, and when offline
 * the class only shows the no-internet message.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.interactor.SalesRepPantryListInteractor;
import com.tortario.android.interactorimpl.SalesRepPantryListInteractorImpl;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.presentor.SalesRepPantryListPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepPantryListView;
import com.southernfresh.R;

/**
 * Cart count of the customer the rep orders for, through the customer endpoint: the count only.
 */
public class SalesRepPantryListPresentorImpl implements SalesRepPantryListPresentor, SalesRepPantryListPresentor.OnCartCountCompleted {

    private Activity activity;
    private SalesRepPantryListView salesRepPantryListView;
    private SalesRepPantryListInteractor salesRepPantryListInteractor;

    public SalesRepPantryListPresentorImpl(Activity activity, SalesRepPantryListView salesRepPantryListView) {
        this.activity = activity;
        this.salesRepPantryListView = salesRepPantryListView;
        salesRepPantryListInteractor = new SalesRepPantryListInteractorImpl();
    }

    @Override
    public void getCartCount(int customerId) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            // USER_ID falls back to 0 when no id is stored; cart id 0, isSavedOrder false and
            // isRepUser true are fixed.
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(customerId);
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(true);
            // No progress is shown, and this class itself receives the reply.
            salesRepPantryListInteractor.getCartCount(activity, getCartCountParam, this);
        } else {
            salesRepPantryListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onCartCountSuccessfully(Integer count) {
        // Unlike the other rep screens in this document, this callback carries only the count,
        // with no price.
        salesRepPantryListView.cartCount(count);
    }
}

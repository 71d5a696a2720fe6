/*
 * Online, getOrderDetail loads an order's lines by cart id, and reOrder copies an order into the
 * cart and then asks for the new cart count. When offline, each request only shows the no-internet
 * text. reOrder keeps its rep flag in a field so that onPlaceOrderSuccessfully can pass the same
 * flag to getCartCount once the server answers. The load and re-order requests show a spinner, and
 * their success and failure callbacks hide it. The count request shows none.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.OrderDetailAdapter;
import com.tortario.android.interactor.OrderDetailInteractor;
import com.tortario.android.interactorimpl.OrderDetailInteractorImpl;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.presentor.OrderDetailPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.OrderDetailView;
import com.southernfresh.R;

import java.util.List;

/**
 * Loads one order's lines and re-orders them into the cart. After a re-order it reads the cart
 * count, so the view can update the cart badge.
 */
public class OrderDetailPresentorImpl implements OrderDetailPresentor, OrderDetailPresentor.OnGetCartListItems, OrderDetailPresentor.OnOrderPlaceSuccessfully, OrderDetailPresentor.OnCartCountCompleted {

    private Activity activity;
    private OrderDetailView orderDetailView;
    private OrderDetailInteractor orderDetailInteractor;
    /**
     * Written by reOrder before its request starts and read by onPlaceOrderSuccessfully. It is
     * false until the first reOrder, and a second reOrder made before the first is answered
     * overwrites it.
     */
    private boolean isRepUser;

    public OrderDetailPresentorImpl(Activity activity, OrderDetailView orderDetailView) {
        this.activity = activity;
        this.orderDetailView = orderDetailView;
        orderDetailInteractor = new OrderDetailInteractorImpl();
    }

    @Override
    public void getOrderDetail(Integer cartId) {
        if (CommonUtils.isOnline(activity)) {
            orderDetailView.showProgress();
            GetOrderDetailParam getOrderDetailParam = new GetOrderDetailParam();
            // The order is looked up by its cart id here, while reOrder takes an order id.
            getOrderDetailParam.setCartID(cartId);
            orderDetailInteractor.getOrderDetail(activity, getOrderDetailParam, this);
        } else {
            orderDetailView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * The order's lines go into the open cart; they are not appended to a saved order.
     */
    @Override
    public void reOrder(Integer orderId, boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            orderDetailView.showProgress();
            this.isRepUser = isRepUser;
            ReorderParam reorderParam = new ReorderParam();
            reorderParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            // USER_ID is read by its literal key with 0 as the default, alongside the customer id
            // from CUSTOMER_ID.
            reorderParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            reorderParam.setOrderID(orderId);
            reorderParam.setAppendToSavedOrder(false);
            // The same flag is sent as placed-by-rep and is kept in the field for the count
            // request that follows.
            reorderParam.setIsPlacedByRep(isRepUser);
            orderDetailInteractor.reOrder(activity, reorderParam, this);
        } else {
            orderDetailView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getCartCount(boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            // Cart id 0 and saved-order false, the same values the cart and product screens send
            // for their counts.
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(isRepUser);
            orderDetailInteractor.getCartCount(activity, getCartCountParam, this);
        } else {
            orderDetailView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccesfully(List<GetOrderDetailResponse.Result> results) {
        orderDetailView.hideProgress();
        // A new OrderDetailAdapter is made on each load, so reloading replaces the list.
        orderDetailView.setAdapter(new OrderDetailAdapter(activity, results));
    }

    @Override
    public void onFail(String error) {
        orderDetailView.hideProgress();
        orderDetailView.showMessage(error);
    }

    @Override
    public void onPlaceOrderSuccessfully() {
        orderDetailView.hideProgress();
        orderDetailView.reOrderSuccessfully();
        // The count is requested only after the re-order succeeds, using the flag kept by reOrder.
        // If the device went offline in between, the no-internet text appears right after the
        // success.
        getCartCount(isRepUser);
    }

    @Override
    public void onPlaceOrderFail(String error) {
        orderDetailView.hideProgress();
        // On failure the spinner is hidden and no count is requested.
        orderDetailView.showMessage(error);
    }

    @Override
    public void onCartCountSuccessfully(Integer count) {
        orderDetailView.getCount(count);
    }
}

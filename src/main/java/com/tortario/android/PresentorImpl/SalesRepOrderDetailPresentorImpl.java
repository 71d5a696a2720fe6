/*
 * Drives a sales rep's order detail screen: it fetches an order's lines by cart id, re-orders that
 * order for a customer, and then refreshes that customer's cart count. reOrder keeps the customer
 * id in a field so that onPlaceOrderSuccessfully can request the count for the same customer
 * afterwards; getOrderDetail does not touch that field. Each request first checks connectivity
 * and, when offline, only shows the no-internet message. The class passes itself to the interactor
 * as the callback for all three requests.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.SalesRepOrderDetailAdapter;
import com.tortario.android.interactor.SalesRepOrderDetailInteractor;
import com.tortario.android.interactorimpl.SalesRepOrderDetailInteractorImpl;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetOrderDetailParam;
import com.tortario.android.model.GetOrderDetailResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.presentor.SalesRepOrderDetailPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepOrderDetailView;
import com.southernfresh.R;

import java.util.List;

/**
 * Loads one order's lines and re-orders them into the cart of the customer the rep works for,
 * then reads that cart's count for the badge.
 */
public class SalesRepOrderDetailPresentorImpl implements SalesRepOrderDetailPresentor, SalesRepOrderDetailPresentor.OnGetCartListItems,
        SalesRepOrderDetailPresentor.OnOrderPlaceSuccessfully, SalesRepOrderDetailPresentor.OnCartCountCompleted {

    private Activity activity;
    private SalesRepOrderDetailView salesRepOrderDetailView;
    private SalesRepOrderDetailInteractor salesRepOrderDetailInteractor;
    /**
     * Set only by reOrder and read by onPlaceOrderSuccessfully; it stays null until a re-order has
     * been sent.
     */
    private Integer customerId;

    public SalesRepOrderDetailPresentorImpl(Activity activity, SalesRepOrderDetailView salesRepOrderDetailView) {
        this.activity = activity;
        this.salesRepOrderDetailView = salesRepOrderDetailView;
        salesRepOrderDetailInteractor = new SalesRepOrderDetailInteractorImpl();
    }

    @Override
    public void getOrderDetail(Integer cartId) {
        if (CommonUtils.isOnline(activity)) {
            salesRepOrderDetailView.showProgress();
            GetOrderDetailParam getOrderDetailParam = new GetOrderDetailParam();
            getOrderDetailParam.setCartID(cartId);
            // The reply goes to onSuccesfully or onFail, which both hide the progress.
            salesRepOrderDetailInteractor.getOrderDetail(activity, getOrderDetailParam, this);
        } else {
            salesRepOrderDetailView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * The order's lines go into the customer's open cart; they are not appended to a saved order.
     */
    @Override
    public void reOrder(Integer customerId, Integer orderId) {
        if (CommonUtils.isOnline(activity)) {
            salesRepOrderDetailView.showProgress();
            // Stored before the request so that the success callback knows whose cart count to
            // load.
            this.customerId = customerId;
            ReorderParam reorderParam = new ReorderParam();
            reorderParam.setCustomerID(customerId);
            // USER_ID is read from preferences and defaults to 0; the request is also flagged as
            // placed by a rep.
            reorderParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            reorderParam.setOrderID(orderId);
            reorderParam.setAppendToSavedOrder(false);
            reorderParam.setIsPlacedByRep(true);
            salesRepOrderDetailInteractor.reOrder(activity, reorderParam, this);
        } else {
            salesRepOrderDetailView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getCartCount(Integer customerId) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            // Uses the same fixed values as the other rep count requests: the stored user id or 0,
            // cart id 0, isSavedOrder false and isRepUser true.
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(customerId);
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(true);
            salesRepOrderDetailInteractor.getCartCount(activity, getCartCountParam, this);
        } else {
            salesRepOrderDetailView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccesfully(List<GetOrderDetailResponse.Result> results) {
        salesRepOrderDetailView.hideProgress();
        // A new adapter is built on every load, replacing any earlier list rather than adding to
        // it.
        salesRepOrderDetailView.setAdapter(new SalesRepOrderDetailAdapter(activity, results));
    }

    @Override
    public void onFail(String error) {
        salesRepOrderDetailView.hideProgress();
        salesRepOrderDetailView.showMessage(error);
    }

    @Override
    public void onPlaceOrderSuccessfully() {
        salesRepOrderDetailView.hideProgress();
        salesRepOrderDetailView.reOrderSuccessfully();
        // Requests the count right away so the badge reflects the lines just added; if the device
        // has gone offline meanwhile, this call only shows the no-internet message.
        getCartCount(customerId);
    }

    @Override
    public void onPlaceOrderFail(String error) {
        salesRepOrderDetailView.hideProgress();
        salesRepOrderDetailView.showMessage(error);
    }

    @Override
    public void onCartCountSuccessfully(Integer count, Double price) {
        // No progress was shown for the count, so only the count and price are forwarded.
        salesRepOrderDetailView.getCount(count, price);
    }
}

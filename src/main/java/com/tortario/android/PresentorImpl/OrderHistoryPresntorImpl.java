/*
 * Online, getOrderHistory shows the spinner, reads the customer id from the CUSTOMER_ID preference
 * (0 if unset) and starts the request with this object as the callback. Offline, it calls
 * noInterent and sends nothing. A successful answer becomes a new GetOrderHistoryAdapter, which
 * also receives the view. A failure goes to errorMessage with the server's text.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.GetOrderHistoryAdapter;
import com.tortario.android.interactor.OrderHistoryInteractor;
import com.tortario.android.interactorimpl.OrderHistoryInteractorImpl;
import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.presentor.OrderHistoryPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.OrderHistoryView;

import java.util.List;

/**
 * Loads the current customer's placed orders, in the order the server sends them, and hands
 * the view an adapter over them. The history is asked for in one request, without paging.
 */
public class OrderHistoryPresntorImpl implements OrderHistoryPresentor, OrderHistoryPresentor.OnGetOrderHistoryCompleted {

    private Activity activity;
    private OrderHistoryView orderHistoryView;
    private OrderHistoryInteractor orderHistoryInteractor;

    public OrderHistoryPresntorImpl(Activity activity, OrderHistoryView orderHistoryView) {
        this.activity = activity;
        this.orderHistoryView = orderHistoryView;
        orderHistoryInteractor = new OrderHistoryInteractorImpl();
    }

    @Override
    public void getOrderHistory() {
        if (CommonUtils.isOnline(activity)) {
            orderHistoryView.showProgress();
            GetOrderHistoryParam getOrderHistoryParam = new GetOrderHistoryParam();
            // The customer id is read on each call, so the list follows whichever customer is
            // stored at that moment.
            getOrderHistoryParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            orderHistoryInteractor.getOrderHistory(activity, getOrderHistoryParam, this);
        } else {
            // No spinner is shown on this path, so there is none to hide.
            orderHistoryView.noInterent();
        }
    }

    @Override
    public void onGetOrderHistorySucessfully(List<GetOrderHistoryResponse.Result> results) {
        // setAdapter hides the progress.
        GetOrderHistoryAdapter getOrderHistoryAdapter = new GetOrderHistoryAdapter(activity, results, orderHistoryView);
        // Each success builds a new adapter, so a reload replaces the list instead of adding to
        // it.
        orderHistoryView.setAdapter(getOrderHistoryAdapter);
    }

    @Override
    public void onGetOrderHistoryFail(String error) {
        orderHistoryView.errorMessage(error);
    }
}

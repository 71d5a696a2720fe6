/*
 * Fetches one customer's order history for a sales rep and gives the view either a new adapter
 * over the results or the server's error text. The class is its own interactor callback, and
 * getOrderHistory is its only request.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.SalesRepOrderHistoryAdapter;
import com.tortario.android.interactor.SalesRepOrderHistoryInteractor;
import com.tortario.android.interactorimpl.SalesRepOrderHistoryInteractorImpl;
import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.presentor.SalesRepOrderHistoryPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.view.SalesRepOrderHistoryView;
import com.southernfresh.R;

import java.util.List;

/**
 * Loads the placed orders of the customer the rep works for, in one request without paging, and
 * hands the view an adapter over them.
 */
public class SalesRepOrderHistoryPresentorImpl implements SalesRepOrderHistoryPresentor, SalesRepOrderHistoryPresentor.OnGetOrderHistoryCompleted {

    private Activity activity;
    private SalesRepOrderHistoryView salesRepOrderHistoryView;
    private SalesRepOrderHistoryInteractor salesRepOrderHistoryInteractor;

    public SalesRepOrderHistoryPresentorImpl(Activity activity, SalesRepOrderHistoryView salesRepOrderHistoryView) {
        this.activity = activity;
        this.salesRepOrderHistoryView = salesRepOrderHistoryView;
        salesRepOrderHistoryInteractor = new SalesRepOrderHistoryInteractorImpl();
    }

    @Override
    public void getOrderHistory(Integer customerId) {
        if (CommonUtils.isOnline(activity)) {
            // This progress is not hidden by this class; on success it relies on the view's
            // setAdapter to hide it.
            salesRepOrderHistoryView.showProgress();
            GetOrderHistoryParam getOrderHistoryParam = new GetOrderHistoryParam();
            getOrderHistoryParam.setCustomerID(customerId);
            salesRepOrderHistoryInteractor.getOrderHistory(activity, getOrderHistoryParam, this);
        } else {
            salesRepOrderHistoryView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * A new adapter is created for each reply, and the view is passed into the adapter's
     * constructor.
     */
    @Override
    public void onGetOrderHistorySucessfully(List<GetOrderHistoryResponse.Result> results) {
        // setAdapter hides the progress.
        salesRepOrderHistoryView.setAdapter(new SalesRepOrderHistoryAdapter(activity, results, salesRepOrderHistoryView));
    }

    @Override
    public void onGetOrderHistoryFail(String error) {
        // Neither callback calls hideProgress directly; on this path only the view's errorMessage
        // receives the server text.
        salesRepOrderHistoryView.errorMessage(error);
    }
}

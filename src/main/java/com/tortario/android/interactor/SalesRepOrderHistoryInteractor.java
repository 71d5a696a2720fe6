/*
 * Declares the sales rep's single order-history fetch, which takes GetOrderHistoryParam and
 * reports to SalesRepOrderHistoryPresentor.OnGetOrderHistoryCompleted.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.presentor.SalesRepOrderHistoryPresentor;

public interface SalesRepOrderHistoryInteractor {

    void getOrderHistory(Activity activity, GetOrderHistoryParam param, SalesRepOrderHistoryPresentor.OnGetOrderHistoryCompleted onGetOrderHistoryCompleted);
}

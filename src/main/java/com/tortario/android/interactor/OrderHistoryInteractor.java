/*
 * Declares the single order-history fetch, which takes the activity and GetOrderHistoryParam and
 * reports to OrderHistoryPresentor.OnGetOrderHistoryCompleted.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetOrderHistoryParam;
import com.tortario.android.presentor.OrderHistoryPresentor;

public interface OrderHistoryInteractor {

    void getOrderHistory(Activity activity, GetOrderHistoryParam getOrderHistoryParam, OrderHistoryPresentor.OnGetOrderHistoryCompleted onGetOrderHistoryCompleted);
}

/*
 * Presenter contract that loads the order history of the customer whose id is given, reporting the
 * results or an error.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetOrderHistoryResponse;

import java.util.List;

public interface SalesRepOrderHistoryPresentor {

    void getOrderHistory(Integer customerId);

    interface OnGetOrderHistoryCompleted {
        void onGetOrderHistorySucessfully(List<GetOrderHistoryResponse.Result> results);

        void onGetOrderHistoryFail(String error);
    }
}

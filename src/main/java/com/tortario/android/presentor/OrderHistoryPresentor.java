/*
 * Presenter contract that loads the order history and reports the result list or an error.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetOrderHistoryResponse;

import java.util.List;

public interface OrderHistoryPresentor {

    void getOrderHistory();

    interface OnGetOrderHistoryCompleted {
        void onGetOrderHistorySucessfully(List<GetOrderHistoryResponse.Result> results);

        void onGetOrderHistoryFail(String error);
    }
}

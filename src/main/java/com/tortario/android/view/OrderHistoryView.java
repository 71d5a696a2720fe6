/*
 * Callbacks show progress, no connection, errors and the order list. goDetail opens one order by
 * its cart id and order number.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.GetOrderHistoryAdapter;

/**
 * Order history screen (OrderHistoryFragment).
 */
public interface OrderHistoryView {

    void hideProgress();

    void showProgress();

    void noInterent();

    void errorMessage(String message);

    void setAdapter(GetOrderHistoryAdapter orderHistoryAdapter);

    void goDetail(Integer cartId, String orderNumber);

    void showMessage(String message);
}

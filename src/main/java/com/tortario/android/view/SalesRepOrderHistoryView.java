package com.tortario.android.view;

import com.tortario.android.adapters.SalesRepOrderHistoryAdapter;

/**
 * Order history of the customer the sales rep works for.
 */
public interface SalesRepOrderHistoryView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void errorMessage(String message);

    void setAdapter(SalesRepOrderHistoryAdapter salesRepOrderHistoryAdapter);

    void goDetail(Integer cartId, Integer orderId, String orderNumber);
}

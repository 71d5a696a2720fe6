package com.tortario.android.view;

import com.tortario.android.adapters.SalesRepOrderDetailAdapter;

/**
 * One order's lines for the sales rep, with the re-order into the customer's cart.
 */
public interface SalesRepOrderDetailView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void setAdapter(SalesRepOrderDetailAdapter salesRepOrderDetailAdapter);

    void reOrderSuccessfully();

    void getCount(Integer count, Double price);
}

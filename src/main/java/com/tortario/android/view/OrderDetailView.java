package com.tortario.android.view;

import com.tortario.android.adapters.OrderDetailAdapter;

/**
 * Order detail screen (OrderDetailFragment): the lines of one placed order and its re-order.
 */
public interface OrderDetailView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void setAdapter(OrderDetailAdapter orderDetailAdapter);

    void reOrderSuccessfully();

    void getCount(Integer count);
}

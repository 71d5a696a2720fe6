package com.tortario.android.view;

/**
 * Confirmation of CommonUtils.butInProductDialog: go on placing the order.
 */
public interface PlaceOrderCallBack {

    void placeOrder();
}

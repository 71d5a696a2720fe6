package com.tortario.android.view;

/**
 * Answer of CommonUtils.showPurchaceOrderDialog: the PO number entered, or skip.
 */
public interface CallbackOrderNumber {

    void update(String poNumber);

    void skip();
}

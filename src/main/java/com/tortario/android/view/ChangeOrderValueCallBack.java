package com.tortario.android.view;

/**
 * Told the order value of the rep's cart each time HomeActivity.setCartCount shows a new count.
 */
public interface ChangeOrderValueCallBack {

    void setOrderValue(Double orderValue);
}

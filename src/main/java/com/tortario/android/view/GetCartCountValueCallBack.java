/*
 * Receives a cart count, as an Integer that may be null.
 */
package com.tortario.android.view;

public interface GetCartCountValueCallBack {

    void getCartValue(Integer count);
}

/*
 * Receives a changed product price with its code and flags, or a background change.
 */
package com.tortario.android.view;

public interface ChangeSpecialPriceCallBack {

    void changePriceData(int productId, int uomId, Double price, String productCode, Float quantityPerUnit, boolean isSpecial, boolean buyIn);

    void changeBackground();
}

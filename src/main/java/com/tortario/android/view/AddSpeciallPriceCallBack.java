/*
 * Receives a changed price for one product and unit, with flags.
 */
package com.tortario.android.view;

public interface AddSpeciallPriceCallBack {

    void changePriceProduct(int productId, int uomId, Double specialPrice, Float quantityPerUnit, boolean isSpecial, boolean buyIn);
}

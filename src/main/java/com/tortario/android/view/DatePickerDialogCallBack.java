package com.tortario.android.view;

import com.tortario.android.model.GetProductListResponse;

/**
 * Receives the pick of DatePickerFragment with the values its opener gave it. isQuantity is the
 * opener's KEY_IS_QUANTITY; with isChecked the add skips the order-quantity checks, and
 * DatePickerFragment passes false.
 */
public interface DatePickerDialogCallBack {

    void showDatePickerDialog(GetProductListResponse.Product product, Integer productId, double price, float quantity, Integer unitId, Integer position, boolean isQuantity, boolean isChecked, boolean specialPrice, String uomName, boolean isBuyIn);
}

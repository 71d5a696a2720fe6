package com.tortario.android.view;

import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

/**
 * The quantity chosen in CommonUtils.quantityValueDialog, with the row's values handed back.
 */
public interface QuantityCallBack {

    void setValue(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuy, boolean isRemoved, boolean isBuyIn);
}

package com.tortario.android.view;

import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

/**
 * The add confirmed in CommonUtils.setMaxOrderQuantity / setMinOrderQuantity, with the limit as
 * the quantity.
 */
public interface AddToCartCallBack {

    void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn);
}

/*
 * Callbacks for progress, messages, the loaded product's details, and the cart's item count
 * together with a price.
 */
package com.tortario.android.view;

import com.tortario.android.model.GetProductDetailResponse;

/**
 * The sales rep's product detail screen.
 */
public interface SalesRepProductDetailView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void setProductDetailData(GetProductDetailResponse.Result result);

    void getCount(Integer count, Double price);
}

/*
 * Callbacks of a product detail screen: progress and connectivity, the loaded product, the
 * selected image, the cart count, a special price change, and the success or failure message of
 * adding to cart or to favourites.
 */
package com.tortario.android.view;

import com.tortario.android.model.GetProductDetailResponse;

public interface ProductDetailView {

    void showProgress();

    void hideProgress();

    void noInternet();

    void setProductDetailData(GetProductDetailResponse.Result result);

    void showMessage(String message);

    void productAddedSuccessfully();

    void getCount(Integer count);

    void setSelectedProductImage(String url);

    void productAddedFavListSuccessfully();

    void showAddProductFail(String message);

    void showProductDetailFailMessage(String message);

    void changeSpecialPrice();

    void selectProduct(String message);

    void showGetFavListFail(String message);
}

/*
 * Declares the sales rep product detail calls. The detail fetch, add to cart and cart count each
 * report to a SalesRepProductDetailPresenter callback. addSpecialPrice depends directly on
 * SalesRepProductDetailPresentorImpl, the one import here from the PresentorImpl package.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.PresentorImpl.SalesRepProductDetailPresentorImpl;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.presentor.SalesRepProductDetailPresenter;

public interface SalesRepProductDetailInteractor {

    /**
     * The detail fetch uses GetProductDetailParam, the same type the customer
     * ProductDetailInteractor takes.
     */
    void getProductDetail(Activity activity, GetProductDetailParam param, SalesRepProductDetailPresenter.GetProductDetailOnComplete onComplete);

    void addProductToCart(Activity activity, AddProductToCartParam param, SalesRepProductDetailPresenter.OnComplete onComplete);

    void getCartCount(Activity activity, GetCartCountParam param, SalesRepProductDetailPresenter.OnCartCountCompleted onCartCountCompleted);

    /**
     * Takes the presenter implementation itself, not a callback interface.
     */
    void addSpecialPrice(Activity activity, AddSpecialPriceParam specialPriceParam, SalesRepProductDetailPresentorImpl salesRepProductDetailPresentor);
}

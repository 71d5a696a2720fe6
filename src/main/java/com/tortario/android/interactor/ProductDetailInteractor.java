/*
 * Declares the product detail screen's server calls. Adding to the cart, fetching favourite lists
 * and adding to a favourite list share ProductDetailPresenter.OnComplete. The detail fetch, the
 * cart count and the special price each have their own callback.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.presentor.ProductDetailPresenter;

public interface ProductDetailInteractor {

    /**
     * The detail fetch reports to GetProductDetailOnComplete, separately from the OnComplete used
     * by the cart and list calls.
     */
    void getProductDetail(Activity activity, GetProductDetailParam getProductDetailParam, ProductDetailPresenter.GetProductDetailOnComplete onComplete);

    void addProductToCart(Activity activity, AddProductToCartParam addProductToCartParam, ProductDetailPresenter.OnComplete onComplete);

    void getCartCount(Activity activity, GetCartCountParam getCartCountParam, ProductDetailPresenter.OnCartCountCompleted onCartCountCompleted);

    /**
     * The product ID is passed alongside the list parameters, separately from them.
     */
    void getAllLists(Activity activity, GetFavouriteListParam getFavouriteListParam, ProductDetailPresenter.OnComplete onComplete, Integer productID);

    void addProductToFavList(Activity activity, AddProductToFavParam addProductToFavParam, ProductDetailPresenter.OnComplete onComplete);

    void addSpecialPrice(Activity activity, AddSpecialPriceParam addSpecialPriceParam, ProductDetailPresenter.OnAddSpecialPriceCompleted onAddSpecialPriceCompleted);
}

/*
 * Declares the latest-specials screen's server calls, each reporting to a LatestSpecialPresentor
 * callback. Adding to the cart, fetching favourite lists and adding to a favourite list all report
 * to OnCompleteProductSuccessfully, so one implementation handles three kinds of result. The
 * specials fetch and the cart count have their own callbacks.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.LatestSpecialParam;
import com.tortario.android.presentor.LatestSpecialPresentor;

public interface LatestSpecialInteractor {

    void latestSpecial(Activity activity, LatestSpecialParam param, LatestSpecialPresentor.OnGetLatestSpecialResponse onGetLatestSpecialResponse);

    void addProductToCart(Activity activity, AddProductToCartParam param, LatestSpecialPresentor.OnCompleteProductSuccessfully onCompleteProductSuccessfully);

    /**
     * The product ID is passed alongside the list parameters, separately from them.
     */
    void getAllLists(Activity activity, GetFavouriteListParam param, LatestSpecialPresentor.OnCompleteProductSuccessfully onComplete, Integer productID);

    void addProductToFavList(Activity activity, AddProductToFavParam param, LatestSpecialPresentor.OnCompleteProductSuccessfully onComplete);

    void getCartCount(Activity activity, GetCartCountParam param, LatestSpecialPresentor.OnCartCountCompleted onCartCountCompleted);
}

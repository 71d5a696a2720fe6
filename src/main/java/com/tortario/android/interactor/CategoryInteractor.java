/*
 * Declares the two server calls the category screen needs, the cart count and the product
 * categories, each reporting to its own CategoryPresentor callback.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.ProductCategoryParam;
import com.tortario.android.presentor.CategoryPresentor;

public interface CategoryInteractor {

    void getCartCount(Activity activity, GetCartCountParam param, CategoryPresentor.OnCartCountCompleted onCartCountCompleted);

    void getCategories(Activity activity, ProductCategoryParam param, CategoryPresentor.OnComplete onComplete);
}

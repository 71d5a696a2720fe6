/*
 * Declares cart-count, category and subcategory requests. OnComplete receives either a list of
 * ProductCategoriesReponse.Result or a failure message, and OnCartCountCompleted receives a count
 * and order total.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.ProductCategoriesReponse;

import java.util.List;

public interface CategoryPresentor {

    void getCartCount(boolean isRepUser);

    void getCategories();

    void getSubCategories(Integer categoryId);

    interface OnComplete {
        void onSuccess(List<ProductCategoriesReponse.Result> categories);

        void onFail(String message);
    }

    interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count, Double orderTotal);
    }
}

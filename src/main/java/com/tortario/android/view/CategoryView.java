/*
 * Callbacks to the category screen: messages, the list adapter, a count, and the category and
 * subcategory chosen.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.CategoriesAdapter;
import com.tortario.android.model.ProductCategoriesReponse;

public interface CategoryView {

    void showMessage(String message);

    void setAdapter(CategoriesAdapter adapter);

    void getCount(Integer count);

    void onSelectCategory(ProductCategoriesReponse.Result category, ProductCategoriesReponse.SubCategory subCategory);
}

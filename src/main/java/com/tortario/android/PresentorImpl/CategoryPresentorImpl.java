/*
 * Presenter for the category screen. It checks connectivity, builds request parameters from stored
 * preferences and hands them to a CategoryInteractorImpl, passing itself as the callback. Results
 * come back through onSuccess, onFail and onCartCountSuccessfully, which become an adapter, a
 * message or a count on the CategoryView. When the device is offline, no request is made and the
 * view shows the no_internet string instead.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.CategoriesAdapter;
import com.tortario.android.interactor.CategoryInteractor;
import com.tortario.android.interactorimpl.CategoryInteractorImpl;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.ProductCategoriesReponse;
import com.tortario.android.model.ProductCategoryParam;
import com.tortario.android.presentor.CategoryPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.CategoryView;
import com.southernfresh.R;

import java.util.List;

public class CategoryPresentorImpl implements CategoryPresentor, CategoryPresentor.OnComplete, CategoryPresentor.OnCartCountCompleted {
    private Activity activity;
    private CategoryInteractor categoryInteractor;
    private CategoryView categoryView;

    public CategoryPresentorImpl(Activity activity, CategoryView categoryView) {
        this.activity = activity;
        this.categoryView = categoryView;
        // Each presenter creates its own interactor. The activity and view are kept for the
        // presenter's lifetime and used both to read preferences and to deliver results.
        categoryInteractor = new CategoryInteractorImpl();

    }

    @Override
    public void getCartCount(boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            // User and customer ids are read from preferences and fall back to 0 when absent. The
            // cart id is fixed at 0 and the saved-order flag at false, so only the rep-user flag
            // varies with the caller.
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(isRepUser);
            categoryInteractor.getCartCount(activity, getCartCountParam, this);
        } else {
            categoryView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getCategories() {

        if (CommonUtils.isOnline(activity)) {
            ProductCategoryParam productCategoryParam = new ProductCategoryParam();
            // This is the only field set on the request, so no customer or user id is sent when
            // loading categories.
            productCategoryParam.setShowSubOnly(false);
            categoryInteractor.getCategories(activity, productCategoryParam, this);
        } else {
            categoryView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getSubCategories(Integer categoryId) {

    }

    @Override
    public void onSuccess(List<ProductCategoriesReponse.Result> categoriesResults) {
        // A new adapter is built on every successful load and set on the view, and the view is
        // also passed into the adapter.
        CategoriesAdapter categoriesAdapter = new CategoriesAdapter(activity, categoriesResults, categoryView);
        categoryView.setAdapter(categoriesAdapter);
    }

    @Override
    public void onFail(String message) {
        categoryView.showMessage(message);
    }

    @Override
    public void onCartCountSuccessfully(Integer result, Double orderTotal) {
        // Only the item count reaches the view; the order total is not passed on.
        categoryView.getCount(result);

    }
}

/*
 * Declares the product list screen's server calls, each taking the activity and handing its result
 * to a ProductListPresenter callback. Most of them share OnComplete: both product fetches,
 * filters, cart additions and favourite changes. Its implementation therefore receives several
 * kinds of result. Cart count, sort order, saved-order deletion, item enquiry and saved-order
 * amendment each have a callback of their own.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.SendItemEnquiryParam;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.presentor.ProductListPresenter;

public interface GetProductListInteractor {

    /**
     * getProducts is overloaded: this one takes search parameters and the other a default pantry
     * list model, and both report to OnComplete.
     */
    void getProducts(Activity activity, GetProductListParam param, ProductListPresenter.OnComplete onComplete);

    /**
     * Takes no request parameters, only the activity and the callback.
     */
    void getFilter(Activity activity, ProductListPresenter.OnComplete onComplete);

    void getProducts(Activity activity, GetDefaultPantryListModel model, ProductListPresenter.OnComplete onComplete);

    void addProductToCart(Activity activity, AddProductToCartParam param, ProductListPresenter.OnComplete onComplete);

    void addProductToFavList(Activity activity, AddProductToFavParam param, ProductListPresenter.OnComplete onComplete);

    /**
     * The product ID is passed alongside the list request parameters, separately from them.
     */
    void getAllLists(Activity activity, GetFavouriteListParam param, ProductListPresenter.OnComplete onComplete, Integer productID);

    void addUpdateFavourite(Activity activity, AddUpdatePantryListParam param, ProductListPresenter.OnComplete onComplete);

    void getCartCount(Activity activity, GetCartCountParam param, ProductListPresenter.OnCartCountCompleted onCartCountCompleted);

    void setPantryItemsSortOrder(Activity activity, SetPantryItemsSortOrderParams params, ProductListPresenter.OnSetPantryItemsSortOrder onSetPantryItemsSortOrder);

    void deleteSavedOrder(Activity activity, DeleteSavedOrderParam param, ProductListPresenter.OnDeleteSavedOrderCompleted onDeleteSavedOrderCompleted);

    void sendItemEnquiy(Activity activity, SendItemEnquiryParam param, ProductListPresenter.OnSendEnquiryCompleted onSendEnquiryCompleted);

    void amendSavedOrder(Activity activity, ReorderParam param, ProductListPresenter.OnAmendSavedOrderSuccessfully onAmendSavedOrderSuccessfully);
}

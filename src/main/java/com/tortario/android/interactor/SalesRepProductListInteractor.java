/*
 * Declares the sales rep product list screen's server calls. They cover cart items, a customer's
 * pantry list, product search, filters, favourites, cart additions, the cart count and the pantry
 * sort order. Most report to SalesRepProductListPresentor.OnComplete, so one implementation
 * receives several kinds of result. Cart items, cart count and sort order have dedicated
 * callbacks.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetRepCustomerPantryParam;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.presentor.SalesRepProductListPresentor;

public interface SalesRepProductListInteractor {

    void getTempCartItems(Activity activity, GetTempCartItemsParam getTempCartItemsParam, SalesRepProductListPresentor.OnGetCartListItems onGetCartListItems);

    /**
     * The customer's pantry list is fetched with GetRepCustomerPantryParam, while getProducts
     * below takes a default pantry list model; both report to OnComplete.
     */
    void getCustomerPantryList(Activity activity, GetRepCustomerPantryParam getRepCustomerPantryParam, SalesRepProductListPresentor.OnComplete onComplete);

    void getProducts(Activity activity, GetDefaultPantryListModel getDefaultPantryListModel, SalesRepProductListPresentor.OnComplete onComplete);

    void addUpdateFavourite(Activity activity, AddUpdatePantryListParam addUpdatePantryListParam, SalesRepProductListPresentor.OnComplete onComplete);

    /**
     * Searching uses GetProductListParam, the same type GetProductListInteractor.getProducts
     * takes.
     */
    void searchProductsList(Activity activity, GetProductListParam getProductListParam, SalesRepProductListPresentor.OnComplete onComplete);

    void addProductToCart(Activity activity, AddProductToCartParam addProductToCartParam, SalesRepProductListPresentor.OnComplete onComplete);

    void getCartCount(Activity activity, GetCartCountParam getCartCountParam, SalesRepProductListPresentor.OnCartCountCompleted onCartCountCompleted);

    /**
     * The filter fetch takes no request parameters, only the activity and the callback.
     */
    void getFilter(Activity activity, SalesRepProductListPresentor.OnComplete onComplete);

    void setPantryItemsSortOrder(Activity activity, SetPantryItemsSortOrderParams setPantryItemsSortOrderParams, SalesRepProductListPresentor.OnSetPantryItemsSortOrder onSetPantryItemsSortOrder);

    /**
     * The product ID is passed alongside the list parameters, separately from them.
     */
    void getAllLists(Activity activity, GetFavouriteListParam favouriteListParam, SalesRepProductListPresentor.OnComplete onComplete, Integer productID);

    void addProductToFavList(Activity activity, AddProductToFavParam addProductToFavParam, SalesRepProductListPresentor.OnComplete onComplete);
}

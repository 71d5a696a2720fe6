/*
 * Declares the favourite-list screen's server calls: cart count, adding or updating a list,
 * fetching all lists and deleting one. Adding or updating and fetching share the OnComplete
 * callback, so one implementation of it serves both results. Cart count and deletion each have
 * their own callback.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.DeleteFavListParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.presentor.FavouriteListPresentor;

public interface FavouriteListInteractor {

    void getCartCount(Activity activity, GetCartCountParam getCartCountParam, FavouriteListPresentor.OnCartCountCompleted onCartCountCompleted);

    void addUpdateFavourite(Activity activity, AddUpdatePantryListParam addUpdatePantryListParam, FavouriteListPresentor.OnComplete onComplete);

    void getAllLists(Activity activity, GetFavouriteListParam getFavouriteListParam, FavouriteListPresentor.OnComplete onComplete);

    void deleteFavouriteList(Activity activity, DeleteFavListParam deleteFavListParam, FavouriteListPresentor.OnDeleteFavCompleted onDeleteFavCompleted);
}

/*
 * Presenter for the favourite (pantry) lists screen. It loads the customer's lists, creates a new
 * list, deletes one and fetches the cart count, each after a connectivity check and each through a
 * FavouriteListInteractorImpl with itself as the callback. Its results split by interface: list
 * loads become a FavouriteListAdapter, and the shared onSuccess, onFail and onFailMessage
 * callbacks lead to goNext, a message or samePantryExist. Deletion has its own success and fail
 * view calls, and the count goes to getCount. Every request reads the customer id from
 * preferences, defaulting to 0.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.FavouriteListAdapter;
import com.tortario.android.interactor.FavouriteListInteractor;
import com.tortario.android.interactorimpl.FavouriteListInteractorImpl;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.DeleteFavListParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.presentor.FavouriteListPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.FavouriteView;
import com.southernfresh.R;

public class FavouriteListPresentorImpl implements FavouriteListPresentor, FavouriteListPresentor.OnComplete, FavouriteListPresentor.OnDeleteFavCompleted, FavouriteListPresentor.OnCartCountCompleted {
    private Activity activity;
    private FavouriteListInteractor favouriteListInteractor;
    private FavouriteView favouriteView;

    public FavouriteListPresentorImpl(Activity activity, FavouriteView favouriteView) {
        this.activity = activity;
        this.favouriteView = favouriteView;
        favouriteListInteractor = new FavouriteListInteractorImpl();

    }

    @Override
    public void getCartCount(boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            // Both user and customer ids come from preferences and are 0 when absent. The cart id
            // 0 and saved-order false are fixed; only the rep-user flag comes from the caller.
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(isRepUser);
            favouriteListInteractor.getCartCount(activity, getCartCountParam, this);
        } else {
            favouriteView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void validate(String listName, boolean isCreatedbyRepUser) {
        // listName is sent without any checks here, so an empty name reaches the interactor.
        if (CommonUtils.isOnline(activity)) {
            AddUpdatePantryListParam addUpdatePantryListParam = new AddUpdatePantryListParam();
            addUpdatePantryListParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            addUpdatePantryListParam.setIsCopy(false);
            addUpdatePantryListParam.setPantryListName(listName);
            // The list id is fixed at 0 and the copy flag at false, so this path never refers to
            // an existing list by id.
            addUpdatePantryListParam.setPantryListID(0);
            addUpdatePantryListParam.setIsCreatedByRepUser(isCreatedbyRepUser);

            favouriteListInteractor.addUpdateFavourite(activity, addUpdatePantryListParam, this);
        } else {
            favouriteView.showMessage(activity.getString(R.string.no_internet));
        }
    }


    @Override
    public void getFavouriteLists() {
        if (CommonUtils.isOnline(activity)) {
            GetFavouriteListParam getFavouriteListParam = new GetFavouriteListParam();
            // Lists are requested per customer only; no user id is sent.
            getFavouriteListParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            favouriteListInteractor.getAllLists(activity, getFavouriteListParam, this);
        } else {
            favouriteView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void deleteFav(Integer pantryListID) {
        if (CommonUtils.isOnline(activity)) {
            DeleteFavListParam deleteFavListParam = new DeleteFavListParam();
            // The id is passed through unchecked, so a null Integer is set on the param as it is.
            deleteFavListParam.setPantryListID(pantryListID);
            favouriteListInteractor.deleteFavouriteList(activity, deleteFavListParam, this);
        } else {
            favouriteView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccess() {
        favouriteView.goNext();

    }

    @Override
    public void onFail(String message) {
        favouriteView.showMessage(message);

    }

    @Override
    public void onFailMessage(String message) {
        // This goes to samePantryExist rather than showMessage, so the view can handle this
        // failure apart from the general ones that onFail shows.
        favouriteView.samePantryExist(message);

    }

    @Override
    public void onSuccessfullyGetList(GetFavouriteListResponse favouriteListResponse) {
        // A new adapter is built on each load from the response's result list, and the whole
        // response is handed to the view alongside it.
        FavouriteListAdapter favouriteListAdapter = new FavouriteListAdapter(activity, favouriteListResponse.getResult(), favouriteView);
        favouriteView.setAdapter(favouriteListAdapter, favouriteListResponse);
    }

    @Override
    public void onDeleteFavListSuccessfully(String message) {
        // Delete outcomes use their own view calls, kept apart from the onSuccess and onFail
        // paths.
        favouriteView.onFavListDeletedSuccessfully(message);

    }

    @Override
    public void onDeleteFavListFail(String message) {
        favouriteView.onFavListDeletedFail(message);

    }

    @Override
    public void onCartCountSuccessfully(Integer result, Double orderTotal) {
        // Only the count reaches the view; orderTotal is not passed on.
        favouriteView.getCount(result);
    }
}

package com.tortario.android.view;

import com.tortario.android.adapters.FavouriteListAdapter;
import com.tortario.android.model.GetFavouriteListResponse;

/**
 * The favourite-list screen (FavouriteList): the customer's pantry lists, create and delete.
 */
public interface FavouriteView {

    void goNext();

    void showMessage(String message);

    void samePantryExist(String message);

    void setAdapter(FavouriteListAdapter favouriteListAdapter, GetFavouriteListResponse favouriteListResponse);

    void onFavListDeletedSuccessfully(String message);

    void onFavListDeletedFail(String message);

    void getCount(Integer count);

    /** A row was tapped: open that list. */
    void goDetail(Integer pantryListID, String pantryListName);

    /** A row's delete icon was tapped. */
    void deleteFavList(Integer pantryListID);
}

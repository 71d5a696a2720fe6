/*
 * Presenter contract for favourite lists: it counts the cart, validates a new list name, fetches
 * all lists and deletes one by its id. Results come back through three nested listeners:
 * OnComplete for names and lists, OnDeleteFavCompleted for deletion, and OnCartCountCompleted for
 * the cart count with its order total.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetFavouriteListResponse;

public interface FavouriteListPresentor {

    void getCartCount(boolean isRepUser);

    void validate(String listName, boolean isCreatedbyRepUser);

    void getFavouriteLists();

    void deleteFav(Integer pantryListID);

    interface OnComplete {
        void onSuccess();

        void onFail(String message);

        /** The list name is taken (response code 202). */
        void onFailMessage(String message);

        void onSuccessfullyGetList(GetFavouriteListResponse favouriteListResponse);
    }

    interface OnDeleteFavCompleted {
        void onDeleteFavListSuccessfully(String message);

        void onDeleteFavListFail(String message);
    }

    interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer result, Double orderTotal);
    }
}

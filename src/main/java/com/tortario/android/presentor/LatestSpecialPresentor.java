/*
 * Presenter contract for the latest specials: it loads the specials, adds a product to the cart
 * with price, unit, quantity and a rep flag, starts adding a product to a favourite list, and
 * counts the cart. OnCompleteProductSuccessfully carries both the cart add's outcome and the
 * favourite-list steps: the lists offered for a product, a chosen list id with its product, and
 * the add's result.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.LatestSpecialResponse;

import java.util.List;

public interface LatestSpecialPresentor {

    void getLatestSpecial(boolean isRepUser);

    void addToCart(int productId, Double price, int unitId, float quantity, boolean orderPlacedByRep);

    void addToFavList(int productId);

    void getCartCount(boolean isRepUser);

    interface OnGetLatestSpecialResponse {
        void getLatestSpecialSuccessfully(LatestSpecialResponse.Result result);

        void getLatestSpecialFail(String message);
    }

    interface OnCompleteProductSuccessfully {
        void onSuccessfullyAdded();

        void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> results, Integer productID);

        void onSuccessfullyGetListFail(String message);

        void productAddedFavSuccesfully();

        void onAddProductFail(String error);

        void onFail(String message);

        void onSelectFavList(long id, Integer productId);
    }

    interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count);
    }
}

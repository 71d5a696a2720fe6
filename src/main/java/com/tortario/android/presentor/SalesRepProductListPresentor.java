/*
 * Presenter contract for a sales rep's product list of one customer. It pages through a pantry
 * list or the whole range, adds a product to a cart, counts the cart, saves a pantry's product
 * order and copies a pantry under a new name. Results arrive through OnComplete, which also covers
 * filters and favourite lists, and through OnCartCountCompleted and OnSetPantryItemsSortOrder.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerPantryResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

import java.util.List;

public interface SalesRepProductListPresentor {

    /**
     * Products of one of the customer's pantry lists; 0 is the default pantry.
     */
    void getProducts(int customerId, int pantryListId, String searchText, int pageIndex, int pageSize);

    /**
     * Products of the whole range, not only the pantry.
     */
    void searchProduct(int customerId, String searchText, int pageIndex, int pageSize);

    void addProductToCart(int customerId, int cartId, GetProductListResponse.Product product, float quantity);

    void getCartCount(int customerId);

    /**
     * productIds gives the order to save for that pantry list; the outcome comes back as a message
     * or an error through OnSetPantryItemsSortOrder.
     */
    void setSortOrder(int pantryListId, Integer[] productIds);

    void copyPantry(int customerId, int pantryListId, String pantryListName);

    interface OnGetCartListItems {
        void onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItems, Double total);

        void onFail(String error);
    }

    interface OnComplete {
        /**
         * Carries the customer's pantry lists; onPantryFail is the failure of the same request.
         */
        void onSuccessfullyList(GetRepCustomerPantryResponse response);

        void onPantryFail(String error);

        void onSuccess(GetProductListResponse results);

        /**
         * The no-argument overload reports a favourite list added or updated.
         */
        void onSuccess();

        void onFail(String error);

        void onFailMessage(String message);

        void onSearchProductFail(String error);

        /**
         * cartID is the cart the product went into.
         */
        void onSuccessfullyAdded(Integer cartID);

        void onFilterSuccess(List<FilterResponse.Result> results);

        void onFilterFail();

        /**
         * productID is handed back with the lists, so the chosen list can be matched to the
         * product it is for.
         */
        void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> results, Integer productID);

        void onSuccessfullyGetListFail(String message);

        void productAddedFavSuccesfully();

        void onAddProductFail(String error);
    }

    interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count, Double price);
    }

    interface OnSetPantryItemsSortOrder {
        void onPantrySortingSuccess(String message);

        void onPantrySortingFail(String error);
    }
}

/*
 * Declares product listing operations: paged product and pantry list queries, filters, cart and
 * favourites additions, pantry list validation and sorting, item enquiries, and amending or
 * deleting a saved order. Outcomes come through nested callback interfaces. The broad OnComplete
 * carries list, pantry, cart, favourites and filter results together, so a single implementer must
 * handle all of them.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductListResponse;

import java.util.List;

public interface ProductListPresenter {

    /**
     * pageSize and mainCategoryId are boxed and can be null, while pageIndex and subCategoryId are
     * primitive ints.
     */
    void getProductList(Integer mainCategoryId, int pageIndex, Integer pageSize, String searchText, int subCategoryId, boolean isRepUser);

    void clearAdapter();

    void validate(String pantryListName, int pantrylistID, boolean isCreatedByRepUser);

    /**
     * isSpecialPrice is a primitive boolean here, whereas ProductDetailPresenter.addToCart takes a
     * boxed Boolean.
     */
    void addToCart(Integer productId, float quantity, Integer unitId, Double price, boolean isOrderPlacedByRep, boolean isSpecialPrice);

    void getFilters();

    void addToFavList(Integer productId);

    void setPantryListSorting(Integer[] productIds,Integer pantryId);

    /**
     * The parameter order differs from getProductList: paging comes after isRepUser and searchText
     * is last. filterId, pageIndex and pageSize are all ints, so swapping them still compiles.
     */
    void getProductPantryList(int filterId, Integer pantryListId, boolean isRepUser, int pageIndex, int pageSize, String searchText);

    void sendItemEnquiry(String description,Integer productId);

    void amendSavedOrder(Integer orderId, boolean isRepAmend);
    /**
     * Unlike amendSavedOrder, this takes no rep flag.
     */
    void deleteSavedOrder(Integer orderId);
    void getCartCount(boolean isRepUser);

    interface OnSendEnquiryCompleted {
        void onSendEnquirySuccess(String message);
        void onSendEnquiryFail(String error);
    }

    interface OnDeleteSavedOrderCompleted{
        void onDeleteSavedOrderSuccess(String message);
        void onDeleteSavedOrderFail(String error);
    }


        interface OnAmendSavedOrderSuccessfully {
        void onAmendSavedOrderSuccessfully();

        void onAmendSavedOrderFail(String error);
    }
    interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count);
    }
  interface OnSetPantryItemsSortOrder{
        void onPantrySortingSuccess(String message);
        void onPantrySortingFail(String error);

  }
    interface OnComplete {
        void onSuccess(GetProductListResponse results);
        void noPantryExist(String error);
        void onSuccessfullyAdded();
        void productAddedSuccessfully();
        void onAddProductFail(String error);
        void productAddedFavSuccesfully();
        void onPantryCopySuccessfully();
        void onFail(String error);
        void onFailMessage(String message);
        void onSuccessfullyGetListFail(String message);
        void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> results, Integer productID);
        void onSelectFavList(long id,Integer productID);
        void onFilterSuccess(List<FilterResponse.Result> results);
        /**
         * onFail, onFailed and onFailMessage all take a single String, so only the method name
         * tells them apart.
         */
        void onFailed(String error);
        void noProduct();
        void onFilterFail();
    }
}

/*
 * Callbacks a product list screen receives. They cover paging, empty search results, filter and
 * adapter setup, and the quantity, date and buy-in pop-ups, which take a row's product, ids, unit,
 * price and list position. The remaining callbacks report the result of cart, favourites, pantry,
 * item enquiry and saved-order actions as a success or a message.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.FilterAdapter;
import com.tortario.android.adapters.ProductsAdapter;
import com.tortario.android.model.GetProductListResponse;

/**
 * A product list screen (category list, product search, pantry list) as its presenter and
 * ProductsAdapter see it.
 */
public interface ProductListView {

    void setAdapter(ProductsAdapter adapter, GetProductListResponse response);

    /**
     * The row's product, product id, quantity, unit id, price, list position, special-price flag
     * and unit name travel together with the isQuantity and isBuyIn flags.
     */
    void showDatePicker(GetProductListResponse.Product product, Integer productId, float quantity, Integer unitId, Double price, int position, boolean isQuantity, Boolean specialPrice, String uomName, boolean isBuyIn);

    void noProduct();

    void getCount(Integer count);

    /**
     * index and position are separate int parameters, next to the row's unit, product id, price,
     * special-price flag and unit name.
     */
    void showQuantityPopUP(GetProductListResponse.Product product, int index, Integer unitId, Integer productId, int position, Double price, Boolean specialPrice, String uomName, boolean isBuyIn);

    void hideProgress();

    void showProgress();

    void setValue(int index, GetProductListResponse.Product product);

    void productAddedFavListSuccessfully();

    void close();

    void showFavPantryMessage();

    void samePantryExist(String message);

    void incrementPage();

    void showAddProductFail(String message);

    void noSearchedProductFound();

    void searchedProductFound();

    void sendItemEnquiry(String comment, Integer productId);

    void showSendItemEnquiryMessage(String message);

    void onSelectProduct(Integer productId);

    void addToFavList(GetProductListResponse.Product product, int position);

    /**
     * The same row values as showDatePicker, without the isQuantity and isBuyIn flags.
     */
    void showBuyInPopUp(GetProductListResponse.Product product, Integer productId, float quantity, Integer unitId, Double price, int position, Boolean specialPrice, String uomName);

    /**
     * Takes the same row values as showBuyInPopUp.
     */
    void addToCart(GetProductListResponse.Product product, Integer productId, float quantity, Integer unitId, Double price, int position, Boolean specialPrice, String uomName);

    void onFailed(String message);

    void selectProduct(String message);

    void noPantryExist(String message);

    void showGetFavListFail(String message);

    void productAddedSuccessfully();

    void selectFilter(Integer filterId, int position);

    void showMessage(String message);

    void setFilterAdapter(FilterAdapter adapter);

    void noFilter();

    /**
     * The product ids come as an array, together with the id of the pantry list they belong to.
     */
    void setPantryListSorting(Integer[] productIds, Integer pantryListId);

    void showDeleteSavedMessage(String message);

    void goToCartScreen();

    void amendSavedOrder();

    void amendOrderFail(String message);
}

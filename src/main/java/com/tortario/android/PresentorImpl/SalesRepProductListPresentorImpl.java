/*
 * Presenter for the rep's per-customer pantry screen. Each request method first checks
 * CommonUtils.isOnline. When offline it shows the no-internet text and sends nothing. When online
 * it builds a request model and hands it to the interactor, passing this object as the callback.
 * The interactor answers through the OnComplete, OnCartCountCompleted and
 * OnSetPantryItemsSortOrder methods, which hide progress and pass results or messages to
 * SalesRepPantryListView. Adding a product chains a second request: addProductToCart stores the
 * customer id in a field, and onSuccessfullyAdded reads it back to ask for the cart count.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.interactor.SalesRepProductListInteractor;
import com.tortario.android.interactorimpl.SalesRepProductListInteractorImpl;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerPantryResponse;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.presentor.SalesRepProductListPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepPantryListView;
import com.southernfresh.R;

import java.util.List;

/**
 * Products, cart, sort order and copy of the pantry a rep orders from for a customer. It is the
 * interactor's callback too.
 */
public class SalesRepProductListPresentorImpl implements SalesRepProductListPresentor, SalesRepProductListPresentor.OnComplete,
        SalesRepProductListPresentor.OnCartCountCompleted, SalesRepProductListPresentor.OnSetPantryItemsSortOrder {

    private Activity activity;
    private SalesRepPantryListView salesRepPantryListView;
    /**
     * Created once in the constructor. Every request goes through this interactor, and every
     * answer comes back to this presenter.
     */
    private SalesRepProductListInteractor salesRepProductListInteractor;
    // Customer of the last add to cart, whose count is asked for once the product is in.
    private int customerId;

    public SalesRepProductListPresentorImpl(Activity activity, SalesRepPantryListView salesRepPantryListView) {
        this.activity = activity;
        this.salesRepPantryListView = salesRepPantryListView;
        salesRepProductListInteractor = new SalesRepProductListInteractorImpl();
    }

    @Override
    public void getProducts(int customerId, int pantryListId, String searchText, int pageIndex, int pageSize) {
        // The offline branch never calls showProgress, so it needs no matching hideProgress.
        if (CommonUtils.isOnline(activity)) {
            salesRepPantryListView.showProgress();
            // The filter (0), sort ("") and showAll (true) values are fixed, and the rep flag is
            // set. Only the customer, list, search text and paging come from the caller.
            GetDefaultPantryListModel getDefaultPantryListModel = new GetDefaultPantryListModel();
            getDefaultPantryListModel.setCustomerID(customerId);
            getDefaultPantryListModel.setPantryListID(pantryListId);
            getDefaultPantryListModel.setFilterID(0);
            getDefaultPantryListModel.setSortBy("");
            getDefaultPantryListModel.setShowAll(true);
            getDefaultPantryListModel.setSearchtext(searchText);
            getDefaultPantryListModel.setPageIndex(pageIndex);
            getDefaultPantryListModel.setPageSize(pageSize);
            getDefaultPantryListModel.setIsRepUser(true);
            // The product list comes back on onSuccess(GetProductListResponse); an error comes
            // back on onFail.
            salesRepProductListInteractor.getProducts(activity, getDefaultPantryListModel, this);
        } else {
            salesRepPantryListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void searchProduct(int customerId, String searchText, int pageIndex, int pageSize) {
        // Category ids and filter are 0 and the special flag is false, so only the search text and
        // paging narrow the search. The result reaches the view through the same onSuccess and
        // setProductList as getProducts.
        if (CommonUtils.isOnline(activity)) {
            salesRepPantryListView.showProgress();
            GetProductListParam getProductListParam = new GetProductListParam();
            getProductListParam.setCustomerID(customerId);
            getProductListParam.setMainCategoryID(0);
            getProductListParam.setSubCategoryID(0);
            getProductListParam.setFilterID(0);
            getProductListParam.setSearchtext(searchText);
            getProductListParam.setIsSpecial(false);
            getProductListParam.setPageIndex(pageIndex);
            getProductListParam.setPageSize(pageSize);
            getProductListParam.setIsRepUser(true);
            salesRepProductListInteractor.searchProductsList(activity, getProductListParam, this);
        } else {
            salesRepPantryListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * The product goes in with the unit it is shown in and that unit's price, as an order the rep
     * places on the customer's run.
     */
    @Override
    public void addProductToCart(int customerId, int cartId, GetProductListResponse.Product product, float quantity) {
        if (CommonUtils.isOnline(activity)) {
            salesRepPantryListView.showProgress();
            // Saved before the request so that onSuccessfullyAdded can ask for this customer's
            // count. A second add made before the first one answers overwrites the value, and both
            // counts then use the later customer.
            this.customerId = customerId;
            AddProductToCartParam addProductToCartParam = new AddProductToCartParam();
            addProductToCartParam.setCustomerID(customerId);
            addProductToCartParam.setCartID(cartId);
            // The rep's user id comes from preferences and is 0 when none is stored.
            addProductToCartParam.setRepUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            addProductToCartParam.setIsOrderPlpacedByRep(true);
            // The run number comes from preferences and is empty when none is stored.
            addProductToCartParam.setRunNo(PreferenceHandler.readString(activity, PreferenceHandler.KEY_RUN_NUMBER, ""));
            addProductToCartParam.setCommentLine("");
            AddProductToCartParam.CartItem cartItem = addProductToCartParam.new CartItem();
            cartItem.setProductID(product.getProductID());
            cartItem.setIsNoPantry(false);
            cartItem.setUnitId(product.getUOMID());
            cartItem.setQuantity(quantity);
            // Takes the price and special flag from the DynamicUOM entry whose UOMID matches the
            // product's current unit. For example, with a current unit of 3 and entries for units
            // 1 and 3, the price comes from unit 3. If several entries match, the last one wins.
            // If none matches, the CartItem keeps whatever price it had by default.
            for (GetProductListResponse.DynamicUOM dynamicUOM : product.getDynamicUOM()) {
                if (dynamicUOM.getUOMID() == product.getUOMID()) {
                    cartItem.setPrice(dynamicUOM.getPrice());
                    cartItem.setIsSpecialPrice(dynamicUOM.isSpecial());
                }
            }
            cartItem.setCartID(cartId);
            cartItem.setCartItemID(0);
            addProductToCartParam.setCartItem(cartItem);
            // Success arrives on onSuccessfullyAdded with the cart id, which then triggers the
            // count request.
            salesRepProductListInteractor.addProductToCart(activity, addProductToCartParam, this);
        } else {
            salesRepPantryListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getCartCount(int customerId) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(customerId);
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(true);
            salesRepProductListInteractor.getCartCount(activity, getCartCountParam, this);
        } else {
            salesRepPantryListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void setSortOrder(int pantryListId, Integer[] productIds) {
        if (CommonUtils.isOnline(activity)) {
            salesRepPantryListView.showProgress();
            SetPantryItemsSortOrderParams setPantryItemsSortOrderParams = new SetPantryItemsSortOrderParams();
            setPantryItemsSortOrderParams.setPantryListID(pantryListId);
            // The ids are sent in the order the caller gives them. The answer comes back on
            // onPantrySortingSuccess or onPantrySortingFail.
            setPantryItemsSortOrderParams.setProductID(productIds);
            salesRepProductListInteractor.setPantryItemsSortOrder(activity, setPantryItemsSortOrderParams, this);
        } else {
            salesRepPantryListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * Copies the pantry list under a new name, marked as made by the rep.
     */
    @Override
    public void copyPantry(int customerId, int pantryListId, String pantryListName) {
        if (CommonUtils.isOnline(activity)) {
            salesRepPantryListView.showProgress();
            AddUpdatePantryListParam addUpdatePantryListParam = new AddUpdatePantryListParam();
            addUpdatePantryListParam.setCustomerID(customerId);
            addUpdatePantryListParam.setIsCopy(true);
            addUpdatePantryListParam.setPantryListName(pantryListName);
            addUpdatePantryListParam.setPantryListID(pantryListId);
            addUpdatePantryListParam.setIsCreatedByRepUser(true);
            // The copy goes through the add/update pantry list call with isCopy set. Success comes
            // back on the no-argument onSuccess, which tells the view the list was copied.
            salesRepProductListInteractor.addUpdateFavourite(activity, addUpdatePantryListParam, this);
        } else {
            salesRepPantryListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccess(GetProductListResponse results) {
        salesRepPantryListView.hideProgress();
        // Results from both getProducts and searchProduct end up here.
        salesRepPantryListView.setProductList(results);
    }

    /**
     * The pantry list was copied.
     */
    @Override
    public void onSuccess() {
        salesRepPantryListView.hideProgress();
        salesRepPantryListView.pantryCopied();
    }

    @Override
    public void onFail(String error) {
        // The error text is shown unchanged after progress is hidden.
        salesRepPantryListView.hideProgress();
        salesRepPantryListView.showMessage(error);
    }

    /**
     * A list of that name already exists.
     */
    @Override
    public void onFailMessage(String message) {
        salesRepPantryListView.hideProgress();
        salesRepPantryListView.showMessage(message);
    }

    @Override
    public void onSearchProductFail(String error) {
        salesRepPantryListView.hideProgress();
        // A search failure goes to noProductFound rather than to a plain message.
        salesRepPantryListView.noProductFound(error);
    }

    @Override
    public void onSuccessfullyAdded(Integer cartID) {
        salesRepPantryListView.hideProgress();
        // The view gets the cart id first. The count is then fetched for the customer stored by
        // addProductToCart.
        salesRepPantryListView.productAddedToCart(cartID);
        getCartCount(customerId);
    }

    @Override
    public void onCartCountSuccessfully(Integer count, Double price) {
        // No hideProgress here, because getCartCount never shows progress.
        salesRepPantryListView.setCartCount(count, price);
    }

    @Override
    public void onPantrySortingSuccess(String message) {
        // The server's message is shown as it comes, once the progress started in setSortOrder is
        // hidden.
        salesRepPantryListView.hideProgress();
        salesRepPantryListView.showMessage(message);
    }

    @Override
    public void onPantrySortingFail(String error) {
        salesRepPantryListView.hideProgress();
        salesRepPantryListView.showMessage(error);
    }

    // The rep pantry asks for no pantry lists, filters or favourite lists, so these answers
    // never come.

    @Override
    public void onSuccessfullyList(GetRepCustomerPantryResponse response) {
    }

    @Override
    public void onPantryFail(String error) {
    }

    @Override
    public void onFilterSuccess(List<FilterResponse.Result> results) {
    }

    @Override
    public void onFilterFail() {
    }

    @Override
    public void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> results, Integer productID) {
    }

    @Override
    public void onSuccessfullyGetListFail(String message) {
    }

    @Override
    public void productAddedFavSuccesfully() {
    }

    @Override
    public void onAddProductFail(String error) {
    }
}

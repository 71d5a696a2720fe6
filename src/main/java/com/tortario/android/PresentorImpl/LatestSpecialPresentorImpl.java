/*
 * Presenter for the latest-specials screen. It requests special products, adds products to the
 * cart, reads the cart count and adds a product to a chosen favourite list, each through a
 * LatestSpecialInteractorImpl with itself as the callback. Adding to a favourite list takes two
 * round trips: the customer's lists are fetched and shown in a dialog, and the list picked there
 * triggers onSelectFavList, which sends the add request. Progress shown before the list fetch is
 * hidden by onSuccessfullyGetList, the specials callbacks or onFail.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.app.Dialog;

import com.tortario.android.adapters.AllFavouriteListAdapter;
import com.tortario.android.interactor.LatestSpecialInteractor;
import com.tortario.android.interactorimpl.LatestSpecialInteractorImpl;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.LatestSpecialParam;
import com.tortario.android.model.LatestSpecialResponse;
import com.tortario.android.presentor.LatestSpecialPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.AddFavItemCallBack;
import com.tortario.android.view.LatestSpecialView;
import com.southernfresh.R;

import java.util.List;

public class LatestSpecialPresentorImpl implements LatestSpecialPresentor, LatestSpecialPresentor.OnGetLatestSpecialResponse, LatestSpecialPresentor.OnCompleteProductSuccessfully, LatestSpecialPresentor.OnCartCountCompleted {
    Activity activity;
    LatestSpecialInteractor latestSpecialInteractor;
    LatestSpecialView latestSpecialView;

    public LatestSpecialPresentorImpl(Activity activity, LatestSpecialView latestSpecialView) {
        this.activity = activity;
        this.latestSpecialView = latestSpecialView;
        latestSpecialInteractor = new LatestSpecialInteractorImpl();
    }

    @Override
    public void getLatestSpecial(boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            LatestSpecialParam latestSpecialParam = new LatestSpecialParam();
            // The request asks for specials only: page index 0 of Constants.PAGE_SIZE items, empty
            // search text, and the filter, main-category and sub-category ids all set to 0.
            latestSpecialParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            latestSpecialParam.setFilterID(0);
            latestSpecialParam.setIsSpecial(true);
            latestSpecialParam.setMainCategoryID(0);
            latestSpecialParam.setPageIndex(0);
            latestSpecialParam.setPageSize(Constants.PAGE_SIZE);
            latestSpecialParam.setSearchtext("");
            latestSpecialParam.setSubCategoryID(0);
            latestSpecialParam.setIsRepUser(isRepUser);
            latestSpecialInteractor.latestSpecial(activity, latestSpecialParam, this);
        } else {
            latestSpecialView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void addToCart(int productId, Double price, int unitId, float quantity, boolean orderPlacedByRep) {
        // The rep user id, cart id and cart item id are all 0, while the order-placed-by-rep flag
        // comes from the caller. Quantity is a float, so fractional amounts pass through
        // unchanged.
        if (CommonUtils.isOnline(activity)) {
            AddProductToCartParam addProductToCartParam = new AddProductToCartParam();
            addProductToCartParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            addProductToCartParam.setCartID(0);
            addProductToCartParam.setRepUserID(0);
            addProductToCartParam.setIsOrderPlpacedByRep(orderPlacedByRep);
            addProductToCartParam.setRunNo("");
            addProductToCartParam.setCommentLine("");
            AddProductToCartParam.CartItem cartItem = addProductToCartParam.new CartItem();
            cartItem.setProductID(productId);
            cartItem.setIsNoPantry(false);
            cartItem.setIsSpecialPrice(false);
            cartItem.setUnitId(0);
            cartItem.setUnitId(unitId);
            cartItem.setPrice(price);
            cartItem.setCartID(0);
            cartItem.setCartItemID(0);
            cartItem.setQuantity(quantity);
            // The param carries a single CartItem, so each call adds one product.
            addProductToCartParam.setCartItem(cartItem);
            latestSpecialInteractor.addProductToCart(activity, addProductToCartParam, this);
        } else {
            latestSpecialView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void addToFavList(int productId) {
        // Adding to a favourite list starts by fetching the customer's lists. The productId
        // travels through that fetch so it is still known when the user picks a list.
        getFavourriteList(productId);
    }

    @Override
    public void getCartCount(boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(isRepUser);

            latestSpecialInteractor.getCartCount(activity, getCartCountParam, this);
        } else {
            latestSpecialView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    private void getFavourriteList(int productId) {
        // Progress is shown before the fetch and hidden again in onSuccessfullyGetList.
        latestSpecialView.showProgress();
        GetFavouriteListParam getFavouriteListParam = new GetFavouriteListParam();
        getFavouriteListParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
        latestSpecialInteractor.getAllLists(activity, getFavouriteListParam, this, productId);
    }

    @Override
    public void getLatestSpecialSuccessfully(LatestSpecialResponse.Result result) {
        latestSpecialView.hideProgress();
        latestSpecialView.showLatestSpecialResult(result);
    }

    @Override
    public void getLatestSpecialFail(String message) {
        latestSpecialView.hideProgress();


    }

    @Override
    public void onSuccessfullyAdded() {

        latestSpecialView.productAddedSuccessfully();

    }

    @Override
    public void onSelectFavList(long id, Integer productId) {
        if (CommonUtils.isOnline(activity)) {
            AddProductToFavParam addProductToFavParam = new AddProductToFavParam();
            addProductToFavParam.setPantryListID((int) id);
            addProductToFavParam.setPrice(0);
            addProductToFavParam.setProductID(productId);
            addProductToFavParam.setQuantity(1);
            latestSpecialInteractor.addProductToFavList(activity, addProductToFavParam, this);
        } else {
            latestSpecialView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> result, Integer productId) {
        latestSpecialView.hideProgress();
        AllFavouriteListAdapter allFavouriteListAdapter = new AllFavouriteListAdapter(activity, result);
        // The productId is handed to the dialog so that the callback below receives it back with
        // the selected position.
        CommonUtils.showAddToFavListLatestDialog(activity, allFavouriteListAdapter, productId, null, null, new AddFavItemCallBack() {
            @Override
            public void addItemCart(AllFavouriteListAdapter allFavouriteListAdapter, int position, Integer productId, Dialog dialog) {
                // A negative position means no list was selected: the dialog stays open and the
                // view is asked to prompt for a selection. Otherwise the row's item id becomes the
                // pantry list id, and the dialog closes after the request starts. For example, a
                // position of -1 only shows the select_fav_list message.
                if (position >= 0) {
                    onSelectFavList(allFavouriteListAdapter.getItemId(position), productId);
                    dialog.dismiss();
                } else {
                    onAddProductFailMsg(activity.getString(R.string.select_fav_list));
                }
            }
        });
    }

    /**
     * The no-selection case goes to the view's selectProduct, kept apart from the failures shown
     * through showAddProductFail.
     */
    private void onAddProductFailMsg(String message) {
        latestSpecialView.selectProduct(message);
    }

    @Override
    public void onFail(String message) {
        // This failure callback hides progress as well as reporting, so it can end a wait that
        // showProgress started.
        latestSpecialView.hideProgress();
        latestSpecialView.showAddProductFail(message);

    }

    @Override
    public void productAddedFavSuccesfully() {
        latestSpecialView.productAddedFavListSuccessfully();


    }

    @Override
    public void onAddProductFail(String message) {
        // This shows the same kind of failure message without changing the progress indicator.
        latestSpecialView.showAddProductFail(message);


    }

    @Override
    public void onSuccessfullyGetListFail(String message) {

        latestSpecialView.showGetFavListFail(message);


    }

    @Override
    public void onCartCountSuccessfully(Integer result) {
        // This interface's count callback carries no order total, so only the count is forwarded.
        latestSpecialView.getCount(result);


    }
}

/*
 * Turns product detail actions into interactor requests, and their answers into ProductDetailView
 * calls. The actions are loading the product, setting a special price, adding to the cart, reading
 * the cart count and adding to a favourites list. Each request checks the connection first and,
 * when offline, calls noInternet and sends nothing. Adding to a favourites list takes two round
 * trips. addToFavList fetches the customer's lists, onSuccessfullyGetList opens a picker over
 * them, and a pick calls onSelectFavList, which sends the product with the chosen list id. The
 * product id goes to getAllLists and comes back in onSuccessfullyGetList for the picker.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.tortario.android.adapters.AllFavouriteListAdapter;
import com.tortario.android.interactor.ProductDetailInteractor;
import com.tortario.android.interactorimpl.ProductDetailInteractorImpl;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.presentor.ProductDetailPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.AddFavItemCallBack;
import com.tortario.android.view.ProductDetailView;
import com.southernfresh.R;

import java.util.List;

/**
 * Presenter of the product detail screen, and the callback of every request it starts. The
 * image list and view pager of its constructor are not used: the screen shows the images itself.
 */
public class ProductDetailPresentorImpl implements
        ProductDetailPresenter,
        ProductDetailPresenter.OnComplete,
        ProductDetailPresenter.OnCartCountCompleted,
        ProductDetailPresenter.GetProductDetailOnComplete,
        ProductDetailPresenter.OnAddSpecialPriceCompleted {

    private Activity activity;
    private ProductDetailView productDetailView;
    private ProductDetailInteractor productDetailInteractor;

    public ProductDetailPresentorImpl(Activity activity, RecyclerView rvProductImageList, ViewPager viewPager, ProductDetailView view) {
        this.activity = activity;
        this.productDetailView = view;
        productDetailInteractor = new ProductDetailInteractorImpl();
    }

    @Override
    public void getProductDetail(Integer productId, boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            productDetailView.showProgress();
            // The product is read for the customer in the CUSTOMER_ID preference (0 if unset). The
            // rep flag does not go into the param.
            GetProductDetailParam param = new GetProductDetailParam();
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            param.setProductID(productId);
            productDetailInteractor.getProductDetail(activity, param, this);
        } else {
            productDetailView.noInternet();
        }
    }

    /**
     * The arguments come in the order ProductDetailFragment passes them: unit, price, product,
     * customer.
     */
    @Override
    public void addSpecialPrice(Integer uomId, Double price, Integer productId, Integer customerId, Float quantityPerUnit, boolean isSpecial, boolean buyIn) {
        if (CommonUtils.isOnline(activity)) {
            productDetailView.showProgress();
            // Only the customer, product, unit and price are sent. The customer id comes from the
            // caller here, not from preferences as in the other requests.
            AddSpecialPriceParam param = new AddSpecialPriceParam();
            param.setCustomerID(customerId);
            param.setProductID(productId);
            param.setUOMID(uomId);
            param.setPrice(price);
            productDetailInteractor.addSpecialPrice(activity, param, this);
        } else {
            productDetailView.noInternet();
        }
    }

    @Override
    public void addToFavList(int productId) {
        if (CommonUtils.isOnline(activity)) {
            // Hidden when the lists arrive, before the list picker opens.
            productDetailView.showProgress();
            GetFavouriteListParam param = new GetFavouriteListParam();
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            productDetailInteractor.getAllLists(activity, param, this, productId);
        } else {
            productDetailView.noInternet();
        }
    }

    /**
     * The arguments come in the order ProductDetailFragment passes them: product, quantity, unit,
     * price, rep user, special price.
     */
    @Override
    public void addToCart(Integer productId, float quantity, Integer unitId, double price, boolean isOrderPlacedByRep, Boolean isSpecialPrice) {
        if (CommonUtils.isOnline(activity)) {
            AddProductToCartParam param = new AddProductToCartParam();
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            // The cart id and rep user id are sent as 0, and the run number and comment line as
            // empty strings.
            param.setCartID(0);
            param.setRepUserID(0);
            param.setIsOrderPlpacedByRep(isOrderPlacedByRep);
            param.setRunNo("");
            param.setCommentLine("");
            // param.new CartItem() creates the inner-class item bound to this param. setCartItem
            // then attaches it.
            AddProductToCartParam.CartItem cartItem = param.new CartItem();
            cartItem.setProductID(productId);
            cartItem.setIsNoPantry(false);
            cartItem.setIsSpecialPrice(isSpecialPrice);
            cartItem.setUnitId(unitId);
            cartItem.setQuantity(quantity);
            cartItem.setPrice(price);
            // The item carries cart id 0 and item id 0, and no-pantry false, whatever the cart
            // currently holds.
            cartItem.setCartID(0);
            cartItem.setCartItemID(0);
            param.setCartItem(cartItem);
            productDetailInteractor.addProductToCart(activity, param, this);
        } else {
            productDetailView.noInternet();
        }
    }

    @Override
    public void getCartCount(boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            // The same count params as the other screens: USER_ID and CUSTOMER_ID from preferences
            // (0 if unset), cart id 0 and saved-order false.
            GetCartCountParam param = new GetCartCountParam();
            param.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            param.setCartID(0);
            param.setIsSavedOrder(false);
            param.setIsRepUser(isRepUser);
            productDetailInteractor.getCartCount(activity, param, this);
        } else {
            productDetailView.noInternet();
        }
    }

    @Override
    public void onGetProductDetailSuccess(GetProductDetailResponse.Result result) {
        productDetailView.hideProgress();
        productDetailView.setProductDetailData(result);
    }

    @Override
    public void onGetProductDetailFail(String message) {
        productDetailView.hideProgress();
        productDetailView.showProductDetailFailMessage(message);
    }

    // The screen's success methods do not hide the progress, so it is hidden here.
    @Override
    public void onSuccessfullyAdded() {
        productDetailView.hideProgress();
        productDetailView.productAddedSuccessfully();
    }

    @Override
    public void onAddProductFail(String message) {
        productDetailView.hideProgress();
        productDetailView.showAddProductFail(message);
    }

    @Override
    public void productAddedFavSuccesfully() {
        productDetailView.hideProgress();
        productDetailView.productAddedFavListSuccessfully();
    }

    @Override
    public void onFail(String message) {
        productDetailView.hideProgress();
        productDetailView.showMessage(message);
    }

    @Override
    public void onSuccessfullyGetListFail(String message) {
        productDetailView.showGetFavListFail(message);
    }

    @Override
    public void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> results, Integer productID) {
        productDetailView.hideProgress();
        // The adapter wraps the fetched lists. The picker callback below reads list ids back from
        // it by position.
        AllFavouriteListAdapter allFavouriteListAdapter = new AllFavouriteListAdapter(activity, results);
        CommonUtils.showAddToFavListLatestDialog(activity, allFavouriteListAdapter, productID, null, productDetailView, new AddFavItemCallBack() {
            @Override
            public void addItemCart(AllFavouriteListAdapter adapter, int index, Integer productId, Dialog dialog) {
                // A negative index means no list was picked; the dialog stays open.
                if (index >= 0) {
                    // getItemId returns the list id as a long, which onSelectFavList casts to int
                    // for the request.
                    onSelectFavList(adapter.getItemId(index), productId);
                    dialog.dismiss();
                } else {
                    productDetailView.selectProduct(activity.getString(R.string.select_fav_list));
                }
            }
        });
    }

    @Override
    public void onSelectFavList(long id, Integer productID) {
        if (CommonUtils.isOnline(activity)) {
            productDetailView.showProgress();
            AddProductToFavParam param = new AddProductToFavParam();
            // Cast from long, so the list id must fit in an int to reach the server unchanged.
            param.setPantryListID((int) id);
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            // The product is added to the list with price 0 and quantity 1, whatever is shown on
            // screen.
            param.setPrice(0);
            param.setProductID(productID);
            param.setQuantity(1);
            productDetailInteractor.addProductToFavList(activity, param, this);
        } else {
            productDetailView.noInternet();
        }
    }

    @Override
    public void onCartCountSuccessfully(Integer count) {
        // Only the count is passed on. No spinner is involved in this request.
        productDetailView.getCount(count);
    }

    @Override
    public void onAddSpecialPriceSuccess(String message) {
        // The server's message is not shown on success. The view only refreshes the special price.
        productDetailView.hideProgress();
        productDetailView.changeSpecialPrice();
    }

    @Override
    public void onAddSpecialPriceFail(String message) {
        productDetailView.hideProgress();
        productDetailView.showMessage(message);
    }
}

/*
 * Drives a sales rep's product detail screen: it loads the product for a customer, adds it to that
 * customer's cart, saves a special price and refreshes the cart count. getProductDetail stores the
 * product and customer ids in fields, and addToCart overwrites the customer id.
 * onSuccessfullyAdded and onAddSpecialPriceSuccess read those fields back, so getProductDetail
 * must have run before a special-price success can reload the right product. Input strings are
 * checked only for emptiness before they are parsed.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.interactor.SalesRepProductDetailInteractor;
import com.tortario.android.interactorimpl.SalesRepProductDetailInteractorImpl;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetProductDetailParam;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.presentor.SalesRepProductDetailPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepProductDetailView;
import com.southernfresh.R;

/**
 * Loads a product for the customer the rep orders for, adds it to that customer's cart, then
 * reads the cart count for the badge. A special price saved on the server reloads the detail, so
 * the new price shows.
 */
public class SalesRepProductDetailPresentorImpl implements SalesRepProductDetailPresenter, SalesRepProductDetailPresenter.GetProductDetailOnComplete,
        SalesRepProductDetailPresenter.OnComplete, SalesRepProductDetailPresenter.OnCartCountCompleted {

    private Activity activity;
    private SalesRepProductDetailView salesRepProductDetailView;
    private SalesRepProductDetailInteractor salesRepProductDetailInteractor;
    /**
     * These fields are shared between requests and their callbacks: productId is set only by
     * getProductDetail, and customerId is set by both getProductDetail and addToCart.
     */
    private Integer productId, customerId;

    public SalesRepProductDetailPresentorImpl(Activity activity, SalesRepProductDetailView salesRepProductDetailView) {
        this.activity = activity;
        this.salesRepProductDetailView = salesRepProductDetailView;
        salesRepProductDetailInteractor = new SalesRepProductDetailInteractorImpl();
    }

    @Override
    public void getProductDetail(Integer productId, Integer customerId) {
        if (CommonUtils.isOnline(activity)) {
            // Only the detail load shows progress, and both of its callbacks hide it.
            salesRepProductDetailView.showProgress();
            this.productId = productId;
            this.customerId = customerId;
            GetProductDetailParam getProductDetailParam = new GetProductDetailParam();
            getProductDetailParam.setCustomerID(customerId);
            getProductDetailParam.setProductID(productId);
            salesRepProductDetailInteractor.getProductDetail(activity, getProductDetailParam, this);
        } else {
            salesRepProductDetailView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * No progress is shown; a refusal of the line comes back as the server's message.
     */
    @Override
    public void addToCart(Integer customerId, Integer productId, String quantity, Integer unitId, Double price, boolean isSpecialPrice) {
        // The checks run in order, offline first and then a blank quantity, so no quantity message
        // appears while offline.
        if (!CommonUtils.isOnline(activity)) {
            salesRepProductDetailView.showMessage(activity.getString(R.string.no_internet));
        } else if (quantity.trim().length() == 0) {
            salesRepProductDetailView.showMessage(activity.getString(R.string.sales_rep_validate_quantity));
        } else {
            // Stored so that onSuccessfullyAdded asks for the count of this customer's cart.
            this.customerId = customerId;
            AddProductToCartParam param = new AddProductToCartParam();
            param.setCustomerID(customerId);
            param.setCartID(0);
            // The rep id comes from USER_ID in preferences (0 if absent), and the run number comes
            // from KEY_RUN_NUMBER, which is empty if it was never stored.
            param.setRepUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            param.setIsOrderPlpacedByRep(true);
            param.setRunNo(PreferenceHandler.readString(activity, PreferenceHandler.KEY_RUN_NUMBER, ""));
            param.setCommentLine("");
            // CartItem is an inner class, so it is created through the param instance; cart id 0
            // is set on both the request and the item.
            AddProductToCartParam.CartItem cartItem = param.new CartItem();
            cartItem.setProductID(productId);
            cartItem.setIsNoPantry(false);
            cartItem.setIsSpecialPrice(isSpecialPrice);
            cartItem.setUnitId(unitId);
            // The quantity is parsed after trimming, so " 2.5 " sends 2.5; text that is not a
            // number makes Float.parseFloat throw NumberFormatException, since only emptiness is
            // checked.
            cartItem.setQuantity(Float.parseFloat(quantity.trim()));
            cartItem.setPrice(price);
            cartItem.setCartID(0);
            cartItem.setCartItemID(0);
            param.setCartItem(cartItem);
            salesRepProductDetailInteractor.addProductToCart(activity, param, this);
        }
    }

    @Override
    public void getCartCount(Integer customerId) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(customerId);
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(true);
            // Uses the same fixed flags as the other rep count requests, and the reply goes to
            // onCartCountSuccessfully.
            salesRepProductDetailInteractor.getCartCount(activity, getCartCountParam, this);
        } else {
            salesRepProductDetailView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void addSpecialPrice(Integer customerId, Integer productId, Integer unitId, String price) {
        if (CommonUtils.isOnline(activity)) {
            // A blank or whitespace-only price shows the validation message; otherwise the trimmed
            // text is parsed by Double.valueOf, which throws NumberFormatException on text such as
            // "abc".
            if (price.trim().length() > 0) {
                AddSpecialPriceParam addSpecialPriceParam = new AddSpecialPriceParam();
                addSpecialPriceParam.setCustomerID(customerId);
                addSpecialPriceParam.setProductID(productId);
                addSpecialPriceParam.setUOMID(unitId);
                addSpecialPriceParam.setPrice(Double.valueOf(price.trim()));
                // No progress is shown here; the interactor reports back through
                // onAddSpecialPriceSuccess or onAddSpecialPriceFail.
                salesRepProductDetailInteractor.addSpecialPrice(activity, addSpecialPriceParam, this);
            } else {
                salesRepProductDetailView.showMessage(activity.getString(R.string.sales_rep_validate_special_price));
            }
        } else {
            salesRepProductDetailView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onGetProductDetailSuccess(GetProductDetailResponse.Result result) {
        salesRepProductDetailView.hideProgress();
        salesRepProductDetailView.setProductDetailData(result);
    }

    @Override
    public void onGetProductDetailFail(String message) {
        salesRepProductDetailView.hideProgress();
        salesRepProductDetailView.showMessage(message);
    }

    @Override
    public void onSuccessfullyAdded(Integer cartID) {
        // Shows the message from resources, then requests the count using the customer id stored
        // by addToCart.
        salesRepProductDetailView.showMessage(activity.getString(R.string.sales_rep_msg_added_to_cart));
        getCartCount(customerId);
    }

    @Override
    public void onFail(String message) {
        // A failed add only shows the server text; no progress was shown, so none is hidden.
        salesRepProductDetailView.showMessage(message);
    }

    @Override
    public void onCartCountSuccessfully(Integer count, Double price) {
        salesRepProductDetailView.getCount(count, price);
    }

    /**
     * Called by the interactor, which takes this class rather than a callback interface.
     */
    public void onAddSpecialPriceSuccess(String message) {
        salesRepProductDetailView.showMessage(message);
        // Reloads with the stored ids, which shows progress again and reports through the detail
        // callbacks.
        getProductDetail(productId, customerId);
    }

    public void onAddSpecialPriceFail(String message) {
        // Only the message is shown, and the detail is not reloaded.
        salesRepProductDetailView.showMessage(message);
    }
}

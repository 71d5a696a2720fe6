/*
 * Sends the cart requests a sales rep's cart screen makes for one customer and routes each reply
 * to the matching view call. Every request method first checks CommonUtils.isOnline and, when
 * offline, only shows the no-internet message without calling the interactor. The listing, delete
 * and place-order requests show progress, and so does an update when asked; their reply callbacks
 * hide it again. The address and count requests never show it. The activity, view and interactor
 * are set once in the constructor and shared by all calls, and the class passes itself as the
 * callback for every interactor request.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.interactor.SalesRepCartInteractor;
import com.tortario.android.interactorimpl.SalesRepCartInteractorImpl;
import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.presentor.SalesRepCartPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepCartView;
import com.southernfresh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart of the customer a rep orders for: lines, quantity changes, deletes, delivery address
 * and placing the order. It is the interactor's callback too.
 */
public class SalesRepCartPresentorImpl implements SalesRepCartPresentor, SalesRepCartPresentor.OnGetCartListItems,
        SalesRepCartPresentor.OnUpdateCartItem, SalesRepCartPresentor.OnCartItemDeleteCompleted, SalesRepCartPresentor.OnAddressCompleted,
        SalesRepCartPresentor.OnOrderPlaceSuccessfully, SalesRepCartPresentor.OnCartCountCompleted {

    /**
     * Used for the connectivity check and for string resources, and passed to the interactor on
     * each request.
     */
    private Activity activity;
    private SalesRepCartView salesRepCartView;
    /**
     * Created in the constructor rather than passed in, so each presenter instance has its own
     * interactor.
     */
    private SalesRepCartInteractor salesRepCartInteractor;

    public SalesRepCartPresentorImpl(Activity activity, SalesRepCartView salesRepCartView) {
        this.activity = activity;
        this.salesRepCartView = salesRepCartView;
        salesRepCartInteractor = new SalesRepCartInteractorImpl();
    }

    @Override
    public void getAllCartListItems(int customerId) {
        // Only the customer id goes on the request; the reply lands in onSuccesfully or onFail,
        // and both hide the progress shown here.
        if (CommonUtils.isOnline(activity)) {
            salesRepCartView.showProgress();
            GetTempCartItemsParam getTempCartItemsParam = new GetTempCartItemsParam();
            getTempCartItemsParam.setCustomerID(customerId);
            salesRepCartInteractor.getTempCartItems(activity, getTempCartItemsParam, this);
        } else {
            salesRepCartView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * Sums the line values into the text of the order value, e.g. "$12.50".
     */
    @Override
    public void calculateCartValueText(ArrayList<Double> values) {
        // The sum starts at zero, so an empty list gives 0; each Double is unboxed, so a null
        // element would throw NullPointerException. For values 2.5 and 10.0 the total is 12.5
        // before formatting.
        double total = 0;
        for (Double value : values) {
            total += value;
        }
        // The total is formatted through the rep_amount string resource, so the currency sign and
        // the decimals come from that resource.
        salesRepCartView.updateCartValueText(activity.getString(R.string.rep_amount, total));
    }

    @Override
    public void getAddress(int customerId) {
        // No progress is shown for the address lookup, and its replies go to
        // onGetAddressSuccessfully or onGetNoAddress.
        if (CommonUtils.isOnline(activity)) {
            GetCustomerAddressRepParam getCustomerAddressRepParam = new GetCustomerAddressRepParam();
            getCustomerAddressRepParam.setCustomerID(customerId);
            salesRepCartInteractor.getAddress(activity, getCustomerAddressRepParam, this);
        } else {
            salesRepCartView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * cartItemId, productId, uomId and quantity are sent; the other values are not part of the request.
     */
    @Override
    public void updateCartValue(Integer quantity, Integer productId, Integer cartItemId, float pakSize, Integer userId, Double price, boolean isLimitedPrice, Boolean progress, int uomId) {
        if (CommonUtils.isOnline(activity)) {
            // progress is unboxed here, so it must not be null; passing false updates a quantity
            // without the spinner, and the reply still calls hideProgress, which must then be
            // harmless.
            if (progress) {
                salesRepCartView.showProgress();
            }
            UpdateCartItemParam updateCartItemParam = new UpdateCartItemParam();
            updateCartItemParam.setCartItemID(cartItemId);
            updateCartItemParam.setProductID(productId);
            updateCartItemParam.setUOMID(uomId);
            updateCartItemParam.setQuantity(quantity);
            // Replies arrive in onUpdateItem with a total from the interactor, or in
            // onUpdateFailCartItem.
            salesRepCartInteractor.updateProductToCart(activity, updateCartItemParam, this);
        } else {
            salesRepCartView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void deleteCartProduct(Integer cartItemId) {
        if (CommonUtils.isOnline(activity)) {
            salesRepCartView.showProgress();
            DeleteCartItemParam deleteCartItemParam = new DeleteCartItemParam();
            deleteCartItemParam.setCartItemID(cartItemId);
            // The outcome goes to onDeleteItemSuccessfully or onDeleteFailItem, which both hide
            // the progress.
            salesRepCartInteractor.deleteCartItem(activity, deleteCartItemParam, this);
        } else {
            salesRepCartView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * status 1 keeps the cart as a saved order; deliveryFlag is not part of the request.
     */
    @Override
    public void placeOrder(Integer customerId, String poNumber, Integer addressId, String comment, String cartId, int status, long deliveryFlag) {
        if (CommonUtils.isOnline(activity)) {
            salesRepCartView.showProgress();
            PlaceOrderParam placeOrderParam = new PlaceOrderParam();
            placeOrderParam.setCustomerID(customerId);
            // cartId arrives as text and must hold a decimal integer; otherwise Integer.parseInt
            // throws NumberFormatException and no request is sent.
            placeOrderParam.setCartID(Integer.parseInt(cartId));
            placeOrderParam.setAddressID(addressId);
            // The comment id is fixed at 0, and the free text goes in the comment field.
            placeOrderParam.setCommentID(0);
            placeOrderParam.setComment(comment);
            placeOrderParam.setPONumber(poNumber);
            // Any status other than 1, such as 0, sends isSavedOrder false.
            placeOrderParam.setIsSavedOrder(status == 1);
            salesRepCartInteractor.placeOrder(activity, placeOrderParam, this);
        } else {
            salesRepCartView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getCartCount(int customerId) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            // The user id is read from preferences under USER_ID and falls back to 0 when nothing
            // is stored; cart id 0, isSavedOrder false and isRepUser true are fixed for every
            // count request.
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(customerId);
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(true);
            // No progress is shown, and in this class only onCartCountSuccessfully handles the
            // reply.
            salesRepCartInteractor.getCartCount(activity, getCartCountParam, this);
        } else {
            salesRepCartView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItems, Double total) {
        // The list and the server's total are passed on as received, with no sorting or
        // recalculation here.
        salesRepCartView.hideProgress();
        salesRepCartView.setCartItems(cartItems, total);
    }

    /**
     * An empty cart comes here too, with the server's message.
     */
    @Override
    public void onFail(String error) {
        salesRepCartView.hideProgress();
        salesRepCartView.emptyCart(error);
    }

    @Override
    public void onUpdateItem(Double total) {
        salesRepCartView.hideProgress();
        // Passes on the total that the interactor reports after the update.
        salesRepCartView.itemUpdated(total);
    }

    @Override
    public void onUpdateFailCartItem(String error) {
        salesRepCartView.hideProgress();
        // Unlike onFail, a failed update shows a message and does not switch the view to the
        // empty-cart state.
        salesRepCartView.showMessage(error);
    }

    @Override
    public void onDeleteItemSuccessfully(String message) {
        salesRepCartView.hideProgress();
        salesRepCartView.itemDeleted(message);
    }

    @Override
    public void onDeleteFailItem(String error) {
        salesRepCartView.hideProgress();
        salesRepCartView.showMessage(error);
    }

    @Override
    public void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> addresses) {
        // No progress was shown for the address request, so none is hidden here.
        salesRepCartView.setAddresses(addresses);
    }

    /**
     * Without addresses the address row stays hidden and the order goes without one.
     */
    @Override
    public void onGetNoAddress(String message) {
    }

    @Override
    public void onPlaceOrderSuccessfully(String message) {
        salesRepCartView.hideProgress();
        // Only the server's message is forwarded; this class does not reload the cart afterwards.
        salesRepCartView.orderPlaced(message);
    }

    @Override
    public void onPlaceOrderFail(String error) {
        salesRepCartView.hideProgress();
        salesRepCartView.showMessage(error);
    }

    @Override
    public void onCartCountSuccessfully(Integer count, Double price) {
        // Count and price go straight to the view; no progress is involved.
        salesRepCartView.setCartCount(count, price);
    }
}

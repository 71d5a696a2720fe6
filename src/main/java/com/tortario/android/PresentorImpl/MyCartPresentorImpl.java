/*
 * Turns cart screen actions into MyCartInteractorImpl requests, and their answers into MyCartView
 * calls. Each request first passes the private isOnline check, which does the offline handling, so
 * callers need not check the connection themselves. Requests read the customer from the
 * CUSTOMER_ID preference, with 0 when it is unset. Placing and saving an order build the same
 * PlaceOrderParam. Only placing sets the address, the PO number and the freight flag, and the two
 * differ in the saved-order flag.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tortario.android.adapters.GetAllCartItemsListAdapter;
import com.tortario.android.interactor.MyCartInteractor;
import com.tortario.android.interactorimpl.MyCartInteractorImpl;
import com.tortario.android.model.DeleteCartItemParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetOrderDetailsParam;
import com.tortario.android.model.GetOrderDetailsResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.PlaceOrderParam;
import com.tortario.android.model.UpdateCartItemParam;
import com.tortario.android.presentor.MyCartPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.MyCartView;
import com.southernfresh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the cart screen, over MyCartInteractorImpl. It is the callback of every request it
 * starts; each answer goes to the matching MyCartView method.
 */
public class MyCartPresentorImpl implements MyCartPresentor, MyCartPresentor.OnGetCartListItems, MyCartPresentor.OnUpdateCartItem,
        MyCartPresentor.OnCartItemDeleteCompleted, MyCartPresentor.OnAddressCompleted, MyCartPresentor.OnOrderPlaceSuccessfully,
        MyCartPresentor.OnSaveOrderCompleted, MyCartPresentor.OnCartCountCompleted, MyCartPresentor.OnGetSavedOrderCompleted {

    private Activity activity;
    private MyCartView myCartView;
    private MyCartInteractor myCartInteractor;

    public MyCartPresentorImpl(Activity activity, MyCartView myCartView) {
        this.activity = activity;
        this.myCartView = myCartView;
        myCartInteractor = new MyCartInteractorImpl();
    }

    /**
     * Offline, the spinner goes and the no-internet message shows.
     */
    private boolean isOnline() {
        if (CommonUtils.isOnline(activity)) {
            return true;
        }
        // hideProgress runs on this path even when no spinner was shown, so the view has to accept
        // it in either state.
        myCartView.hideProgress();
        myCartView.noInternet();
        return false;
    }

    @Override
    public void getCustomerAddress(OnGetAddressesCompleted callback) {
        if (isOnline()) {
            // Here the answer goes to the callback the caller passed, not to this presenter.
            myCartInteractor.getCustomerAddresses(activity, callback);
        }
    }

    /**
     * The customer's open cart; the order id and rep flag are not part of the request.
     */
    @Override
    public void getAllCartListItems(Integer orderID, boolean isRepUser) {
        if (isOnline()) {
            GetTempCartItemsParam param = new GetTempCartItemsParam();
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            myCartInteractor.getTempCartItems(activity, param, this);
        }
    }

    @Override
    public void updateCartValue(Integer productID, Integer cartItemID, Integer cartID, float quantity, Integer UOMID, Double price, Boolean isSpecial, Integer productCommentID) {
        if (isOnline()) {
            // The request carries the cart item, product, unit, quantity and product comment id.
            // Its answer arrives in onUpdateItem or onUpdateFailCartItem, and no spinner is shown
            // here.
            UpdateCartItemParam param = new UpdateCartItemParam();
            param.setCartItemID(cartItemID);
            param.setProductID(productID);
            param.setUOMID(UOMID);
            param.setQuantity(quantity);
            param.setProdCommentID(productCommentID);
            myCartInteractor.updateProductToCart(activity, param, this);
        }
    }

    @Override
    public void deleteCartProduct(Integer cartItemId) {
        if (isOnline()) {
            DeleteCartItemParam param = new DeleteCartItemParam();
            param.setCartItemID(cartItemId);
            myCartInteractor.deleteCartItem(activity, param, this);
        }
    }

    @Override
    public void calculateCartValueText(ArrayList<Double> values) {
        // Adds the values and shows the total through String.valueOf, with no rounding or currency
        // format. For example, 2.5 and 1.25 give "3.75", an empty list gives "0.0", and 0.1 and
        // 0.2 give "0.30000000000000004". A null element would throw when unboxed.
        double total = 0;
        for (Double value : values) {
            total += value;
        }
        myCartView.updateCartValueText(String.valueOf(total));
    }

    @Override
    public void getCartCount(boolean isRepUser) {
        if (isOnline()) {
            GetCartCountParam param = new GetCartCountParam();
            // The user id is read under the literal key USER_ID, with 0 as the default. The cart
            // id is sent as 0 and the saved-order flag as false.
            param.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            param.setCartID(0);
            param.setIsSavedOrder(false);
            param.setIsRepUser(isRepUser);
            myCartInteractor.getCartCount(activity, param, this);
        }
    }

    @Override
    public void getAddress() {
        if (isOnline()) {
            myCartView.showProgress();
            // The spinner shown here is hidden by onGetNoAddress. Both address answers come back
            // to this presenter.
            myCartInteractor.getAddress(activity, this);
        }
    }

    /**
     * The delivery date picked in DatePickerFragment goes with the order; without one, the cart's
     * order date.
     */
    @Override
    public void placeOrder(Integer cartID, String orderDate, Integer commentID, String commentText, long addressID, String poNumber, boolean isRepUser, boolean isFreightCharges) {
        if (isOnline()) {
            myCartView.showProgress();
            PlaceOrderParam param = new PlaceOrderParam();
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            param.setCartID(cartID);
            param.setDeliveryDate(PreferenceHandler.readString(activity, PreferenceHandler.KEY_DELIVERY_DATE, orderDate));
            // The address id is cast from long to int. A value above Integer.MAX_VALUE wraps, so
            // 2147483648 would be sent as -2147483648.
            param.setAddressID((int) addressID);
            param.setCommentID(commentID);
            param.setComment(commentText);
            param.setPONumber(poNumber);
            // false marks this as a placed order. saveOrder sends the same param type with true.
            param.setIsSavedOrder(false);
            param.setIsFreightCharges(isFreightCharges);
            myCartInteractor.placeOrder(activity, param, this);
        }
    }

    @Override
    public void saveOrder(Integer cartID, String orderDate, Integer commentID, String commentText, boolean isRepUser) {
        if (isOnline()) {
            myCartView.showProgress();
            // No address, PO number or freight flag is set on this path, unlike placeOrder.
            PlaceOrderParam param = new PlaceOrderParam();
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            param.setCartID(cartID);
            param.setDeliveryDate(PreferenceHandler.readString(activity, PreferenceHandler.KEY_DELIVERY_DATE, orderDate));
            param.setCommentID(commentID);
            param.setComment(commentText);
            param.setIsSavedOrder(true);
            myCartInteractor.saveOrder(activity, param, this);
        }
    }

    @Override
    public void getSavedOrderItem(Integer orderID) {
        if (isOnline()) {
            GetOrderDetailsParam param = new GetOrderDetailsParam();
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            param.setOrderID(orderID);
            // The answer is the saved order's detail lines. It returns to
            // onGetSavedOrderSuccessfully or onGetSavedOrderFail.
            myCartInteractor.getSavedOrder(activity, param, this);
        }
    }

    /**
     * The buy-in products' names are collected for the confirmation before the order goes. The
     * first line gives the cart id and order date.
     */
    @Override
    public void onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItems, Double total) {
        // Only lines flagged as buy-in add a name, in cart order. The list stays empty when there
        // are none.
        ArrayList<String> productName = new ArrayList<>();
        for (GetTempCartItemsResponse.CartItem cartItem : cartItems) {
            if (cartItem.isBuyIn()) {
                productName.add(cartItem.getProductName());
            }
        }
        GetAllCartItemsListAdapter adapter = new GetAllCartItemsListAdapter(activity, cartItems, myCartView);
        // The list must hold at least one line, because its first line goes to getData. An empty
        // list throws IndexOutOfBoundsException here.
        myCartView.getData(cartItems.get(0));
        myCartView.getCartTotal(total);
        myCartView.setAdapter(adapter, cartItems, total, productName);
    }

    @Override
    public void onFail(String error) {
        // A failed cart load is shown as the no-data state, not as an error message.
        myCartView.setNoData(error);
    }

    @Override
    public void onUpdateItem() {
        myCartView.onUpdateCartValue();
    }

    @Override
    public void onUpdateFailCartItem(String error) {
        myCartView.setErrorMessage(error);
    }

    @Override
    public void onDeleteItemSuccessfully(String message) {
        myCartView.showMessage(message);
        // After a delete the view moves on through goNext, the same call used after a save.
        myCartView.goNext();
    }

    @Override
    public void onDeleteFailItem(String error) {
        myCartView.setErrorMessage(error);
    }

    /**
     * The first address is the default. With more than one, the customer picks the delivery
     * address and the order goes on to it; with one, it goes on to that one.
     */
    @Override
    public void onGetAddressSuccessfully(final List<GetCustomerAddressesResponse.Result> addresses) {
        // showAddressDialog is called for every answer, whatever the number of addresses. The
        // branch below then runs.
        myCartView.showAddressDialog(addresses);
        // A picker of address texts opens only for two or more addresses, and Cancel closes it
        // without sending anything. With zero or one address, noUserAddress is called instead.
        if (addresses.size() > 1) {
            String[] names = new String[addresses.size()];
            for (int i = 0; i < addresses.size(); i++) {
                // names[i] matches addresses.get(i), so the tapped position leads straight back to
                // its address.
                names[i] = addresses.get(i).getAddress();
            }
            new AlertDialog.Builder(activity).setTitle(R.string.title_select_address)
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row, so for the second row the id of
                            // addresses.get(1) is passed on.
                            myCartView.showChargesMsgDiloag(addresses.get(which).getAddressId());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else {
            myCartView.noUserAddress();
        }
    }

    @Override
    public void onGetNoAddress(List<GetCustomerAddressesResponse.Result> addresses) {
        myCartView.hideProgress();
        // The empty-address answer hides the spinner started in getAddress and passes the list on
        // as it came.
        myCartView.noCustomerAddress(addresses);
    }

    @Override
    public void onPlaceOrderSuccessfully(String message) {
        myCartView.hideProgress();
        // The spinner from placeOrder is hidden before the confirmation dialog with the server's
        // message.
        myCartView.showDialogPlaceOrder(message);
    }

    @Override
    public void onPlaceOrderFail(String error) {
        myCartView.setErrorMessage(error);
    }

    /**
     * The saved order took the cart's lines, so the cart is loaded again (empty).
     */
    @Override
    public void onSaveOrderSucessfully(String message) {
        myCartView.showSaveOrderMessage(message);
        myCartView.goNext();
    }

    @Override
    public void onSaveOrderFail(String error) {
        myCartView.setErrorMessage(error);
    }

    @Override
    public void onCartCountSuccessfully(Integer count, Float price) {
        // The count and the total price go to the view as they came, with no formatting.
        myCartView.getCount(count, price);
    }

    @Override
    public void onGetSavedOrderSuccessfully(List<GetOrderDetailsResponse.Result> results) {
        myCartView.hideProgress();
    }

    @Override
    public void onGetSavedOrderFail(String error) {
        myCartView.setErrorMessage(error);
    }
}

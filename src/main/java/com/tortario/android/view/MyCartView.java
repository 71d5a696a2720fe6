package com.tortario.android.view;

import com.tortario.android.adapters.GetAllCartItemsListAdapter;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart screen (MyCartFragment) as MyCartPresentorImpl and GetAllCartItemsListAdapter see it.
 */
public interface MyCartView {

    void showProgress();

    void hideProgress();

    void noInternet();

    void goNext();

    /**
     * productName holds the names of the bought-in products, confirmed before the order goes.
     */
    void setAdapter(GetAllCartItemsListAdapter getAllCartItemsListAdapter, List<GetTempCartItemsResponse.CartItem> results, Double cartTotal, ArrayList<String> productName);

    void deleteItem(Integer cartItemId);

    void showMessage(String message);

    void setErrorMessage(String message);

    /**
     * The cart id and order date of this line are the ones save and place order send.
     */
    void getData(GetTempCartItemsResponse.CartItem getCartItems);

    void setNoData(String message);

    void updateCartProductItem(GetTempCartItemsResponse.CartItem mCartItem, float quantity, Integer UOMID, Double price, Boolean isSpecial);

    void goDefaultPantryList();

    void showAddressDialog(List<GetCustomerAddressesResponse.Result> results);

    void noCustomerAddress(List<GetCustomerAddressesResponse.Result> result);

    void getCartTotal(Double cartTotal);

    void getCount(Integer cartSize, Float cartTotal);

    void showCartQuantityPopUp(GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, int adapterPosition, Boolean specialPrice);

    void setValue(int position, GetTempCartItemsResponse.CartItem cartItem);

    void onCommentDeletedSuccessfully(String message);

    void onCommentDeletedFail(String message);

    void showSaveOrderMessage(String message);

    void updateCartValue(ArrayList<Double> value);

    void updateCartValueText(String cartValue);

    void showDialogPlaceOrder(String responseMessage);

    /**
     * Goes on placing the order to the address chosen.
     */
    void showChargesMsgDiloag(long addressID);

    void noUserAddress();

    void onUpdateCartValue();

    void showProductCommentScreen(Integer productID, String productName, int prodCommentID, GetTempCartItemsResponse.CartItem cartItem);

    void updateCartQuantityValue(GetTempCartItemsResponse.CartItem mCartItem, Integer commentID, Double price, Integer productCommentID);
}

/*
 * Runs the cart for the customer taken from HomeActivity. On creation it asks
 * SalesRepCartPresentorImpl for the cart lines and the delivery addresses, and the answers come
 * back through SalesRepCartView. A quantity change or delete from SalesRepCartAdapter is saved in
 * mChangedItem before the request goes out, because itemUpdated and itemDeleted apply the server's
 * answer to that same line object. Each change also fetches the cart count again so the badge in
 * HomeActivity stays current. Placing the order sends the address at the spinner's position along
 * with the PO number, the comment and the cart id.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortario.android.PresentorImpl.SalesRepCartPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.SalesRepCartAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.SalesRepCartPresentor;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepCartView;
import com.southernfresh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart of the customer the rep orders for, opened from HomeActivity's cart icon: change a
 * quantity, delete a line, pick the delivery address and place the order for the customer.
 */
public class SalesRepCartFragment extends BaseFragment implements SalesRepCartView, SalesRepCartAdapter.OnCartItemChange {

    private View mCartView;
    private RecyclerView rvCartItems;
    private TextView txtNoData, txtCartValue;
    private View llCheckout;
    private Spinner spAddress;
    private EditText etPoNumber, etComment;
    private SalesRepCartAdapter mCartAdapter;
    private SalesRepCartPresentor salesRepCartPresentor;
    /**
     * Kept in spinner order so a spinner position indexes this list directly; it is null until
     * setAddresses runs.
     */
    private List<GetCustomerAddressesResponse.Result> mAddresses;
    /**
     * The line of the change in progress; only one is tracked, so a second change before the
     * answer replaces it.
     */
    private GetTempCartItemsResponse.CartItem mChangedItem;
    /**
     * mCartId comes from the first cart line and stays 0 until setCartItems runs; mQuantity is the
     * value sent for mChangedItem.
     */
    private int customerId, mCartId, mQuantity;
    // The badge is the activity's: answers that come after this screen has gone still reach it.
    private HomeActivity homeActivity;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCartView = inflater.inflate(R.layout.frag_rep_cart, null);
        rvCartItems = (RecyclerView) mCartView.findViewById(R.id.rvCartItems);
        txtNoData = (TextView) mCartView.findViewById(R.id.txtNoData);
        txtCartValue = (TextView) mCartView.findViewById(R.id.txtCartValue);
        llCheckout = mCartView.findViewById(R.id.llCheckout);
        spAddress = (Spinner) mCartView.findViewById(R.id.spAddress);
        etPoNumber = (EditText) mCartView.findViewById(R.id.etPoNumber);
        etComment = (EditText) mCartView.findViewById(R.id.etComment);
        mCartView.findViewById(R.id.btnPlaceOrder).setOnClickListener(this);
        rvCartItems.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCartItems.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // The host must be HomeActivity, which holds the chosen customer; customerId is read once
        // here.
        homeActivity = (HomeActivity) getActivity();
        customerId = homeActivity.getCustomerProfile().getCustomerID();
        setHeaderTitle(getString(R.string.rep_cart_title, homeActivity.getCustomerProfile().getCustomerName()));
        homeActivity.showImageView();
        setLeftHeaderIcon(R.drawable.ic_arrow_back_blue);
        homeActivity.hideSearchView();
        homeActivity.hideMenuCartIcon();
        homeActivity.hideCopyMenuIcon();
        homeActivity.hideLogoutMenu();

        salesRepCartPresentor = new SalesRepCartPresentorImpl(getActivity(), this);
        // Lines and addresses are requested together, and each answer fills its own part of the
        // screen.
        salesRepCartPresentor.getAllCartListItems(customerId);
        salesRepCartPresentor.getAddress(customerId);
        return mCartView;
    }

    @Override
    public void setCartItems(List<GetTempCartItemsResponse.CartItem> cartItems, Double total) {
        // The cart id is read from the first line, so this expects a non-empty list; an empty cart
        // comes through emptyCart instead.
        mCartId = cartItems.get(0).getCartID();
        mCartAdapter = new SalesRepCartAdapter(getActivity(), cartItems, this);
        rvCartItems.setAdapter(mCartAdapter);
        txtCartValue.setText(getString(R.string.rep_amount, total));
        txtNoData.setVisibility(View.GONE);
        rvCartItems.setVisibility(View.VISIBLE);
        llCheckout.setVisibility(View.VISIBLE);
    }

    @Override
    public void emptyCart(String message) {
        rvCartItems.setVisibility(View.GONE);
        llCheckout.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(message);
    }

    /**
     * Same quantity rules as adding from the pantry: whole units, more than 0, within the
     * product's minimum and maximum order quantities.
     */
    @Override
    public void updateQuantity(GetTempCartItemsResponse.CartItem cartItem, String quantity) {
        // An empty field counts as 0 and is refused. With minOQ 6 and maxOQ 24, "4" shows the
        // minimum dialog with 6, "30" shows the maximum dialog with 24, and "12" is sent. A null
        // limit or a limit of 0 is not checked.
        int value = quantity.length() > 0 ? Integer.parseInt(quantity) : 0;
        if (value <= 0) {
            showDialog(getString(R.string.app_name), getString(R.string.rep_enter_quantity));
        } else if (cartItem.getMinOQ() != null && cartItem.getMinOQ() > 0 && value < cartItem.getMinOQ()) {
            showDialog(getString(R.string.app_name), getString(R.string.rep_min_order_quantity, cartItem.getProductName(), Math.round(cartItem.getMinOQ())));
        } else if (cartItem.getMaxOQ() != null && cartItem.getMaxOQ() > 0 && value > cartItem.getMaxOQ()) {
            showDialog(getString(R.string.app_name), getString(R.string.rep_max_order_quantity, cartItem.getProductName(), Math.round(cartItem.getMaxOQ())));
        } else {
            // Saved so itemUpdated can set the quantity on the same line object once the server
            // accepts it.
            mChangedItem = cartItem;
            mQuantity = value;
            // The user id comes from preferences under USER_ID and is 0 when unset; the line's
            // price and unit go with the new quantity.
            salesRepCartPresentor.updateCartValue(value, cartItem.getProductID(), cartItem.getCartItemID(), 0, PreferenceHandler.readInteger(getActivity(), "USER_ID", 0),
                    cartItem.getPrice(), false, true, cartItem.getUOMID());
        }
    }

    @Override
    public void itemUpdated(Double total) {
        // The shown line object is changed in place, the total comes from the server's answer, and
        // the badge count is fetched again.
        mChangedItem.setQuantity((float) mQuantity);
        txtCartValue.setText(getString(R.string.rep_amount, total));
        salesRepCartPresentor.getCartCount(customerId);
    }

    @Override
    public void deleteItem(GetTempCartItemsResponse.CartItem cartItem) {
        mChangedItem = cartItem;
        salesRepCartPresentor.deleteCartProduct(cartItem.getCartItemID());
    }

    /**
     * The order value is worked out again from the lines left.
     */
    @Override
    public void itemDeleted(String message) {
        // mChangedItem must still be the line passed to deleteItem; the presenter totals the
        // remaining line values and answers through updateCartValueText.
        mCartAdapter.removeItem(mChangedItem);
        salesRepCartPresentor.calculateCartValueText(mCartAdapter.getLineValues());
        // When the last line goes, the screen switches to the empty message; the badge is
        // refreshed either way.
        if (mCartAdapter.getItemCount() == 0) {
            emptyCart(getString(R.string.rep_cart_empty));
        }
        salesRepCartPresentor.getCartCount(customerId);
    }

    @Override
    public void updateCartValueText(String cartValue) {
        txtCartValue.setText(cartValue);
    }

    @Override
    public void setAddresses(List<GetCustomerAddressesResponse.Result> addresses) {
        mAddresses = addresses;
        List<String> addressTexts = new ArrayList<>();
        // Texts are added in list order so that spinner position i matches mAddresses.get(i).
        for (GetCustomerAddressesResponse.Result address : addresses) {
            addressTexts.add(address.getAddress());
        }
        ArrayAdapter<String> addressAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, addressTexts);
        addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAddress.setAdapter(addressAdapter);
        // The address block stays hidden until addresses arrive.
        mCartView.findViewById(R.id.llAddress).setVisibility(View.VISIBLE);
    }

    /**
     * Places the order with the chosen delivery address, the PO number and the comment.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnPlaceOrder) {
            // For example, spinner position 2 sends mAddresses.get(2).getAddressId(); before any
            // addresses arrive the id sent is 0.
            Integer addressId = mAddresses != null ? mAddresses.get(spAddress.getSelectedItemPosition()).getAddressId() : 0;
            // The cart id goes as a string; the last two arguments are passed as 0.
            salesRepCartPresentor.placeOrder(customerId, etPoNumber.getText().toString().trim(), addressId, etComment.getText().toString().trim(),
                    String.valueOf(mCartId), 0, 0);
        }
    }

    /**
     * The cart is gone: the badge is cleared and the rep is back at the pantry.
     */
    @Override
    public void orderPlaced(String message) {
        showDialog(getString(R.string.app_name), message);
        homeActivity.setCartCount(0, 0.0);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void setCartCount(Integer count, Double orderValue) {
        // Routes the count and order value from the presenter to the badge held by the activity.
        homeActivity.setCartCount(count, orderValue);
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        // Any message also hides the progress bar before the dialog shows.
        showDialog(getString(R.string.app_name), message);
    }
}

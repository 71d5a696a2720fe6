/*
 * Fills the rep's side panel from three requests made at creation, for warehouse stock, cart lines
 * and addresses; each answer goes into its own LinearLayout as one text row per entry. The
 * customer comes from HomeActivity and the product, unit and saved order come from the arguments.
 * Buttons add a special price or a comment, open order history or product detail in the main
 * container, or delete the saved order after a confirm dialog. The cart id of the first cart line
 * is kept for comments and sent to the host, and it drops back to 0 when the cart is empty. After
 * a special price the cart and count are read again, and the count goes to HomeActivity's badge.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.SideViewListPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.GetWareHouseItemAvailResponse;
import com.tortario.android.presentor.SideViewListPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.CustomerInfoHideDetailCallBack;
import com.tortario.android.view.SideViewListView;
import com.southernfresh.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Side panel of the rep pantry for the chosen customer and the product tapped in the pantry
 * (Constants.KEY_PRODUCTID, unit Constants.KEY_UNIT_ID): the product's detail, warehouse stock
 * and special price; the customer's details, order history, current cart, delivery addresses,
 * a comment for the order and the saved order (Constants.ORDER_ID, 0 when none). Closing the
 * panel and the cart id go to the host through CustomerInfoHideDetailCallBack.
 */
public class SalesRepCustomerInfoFragment extends BaseFragment implements SideViewListView {

    private View mCustomerInfoView;
    private TextView txtCustomerName, txtCustomerDetail, txtCartTotal;
    private LinearLayout llWareHouse, llCartItems, llAddress;
    private EditText etSpecialPrice, etComment;
    private CheckBox cbUnloadComment;
    private Button btnDeleteSavedOrder;
    private SideViewListPresentor sideViewListPresentor;
    private CustomerInfoHideDetailCallBack customerInfoHideDetailCallBack;
    /**
     * Read from the arguments, where a missing key gives 0; a savedOrderId of 0 hides the delete
     * button.
     */
    private Integer customerId, productId, unitId, savedOrderId;
    // Cart of the customer's listed items; 0 while the cart is empty.
    private int mCartId;
    /**
     * The text sent with the last add-comment request, kept so commentAdded can store it in
     * HomeActivity.
     */
    private String mComment;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCustomerInfoView = inflater.inflate(R.layout.frag_sales_rep_customer_info, null);
        findViews();
        return mCustomerInfoView;
    }

    private void findViews() {
        txtCustomerName = (TextView) mCustomerInfoView.findViewById(R.id.txtCustomerName);
        txtCustomerDetail = (TextView) mCustomerInfoView.findViewById(R.id.txtCustomerDetail);
        txtCartTotal = (TextView) mCustomerInfoView.findViewById(R.id.txtCartTotal);
        llWareHouse = (LinearLayout) mCustomerInfoView.findViewById(R.id.llWareHouse);
        llCartItems = (LinearLayout) mCustomerInfoView.findViewById(R.id.llCartItems);
        llAddress = (LinearLayout) mCustomerInfoView.findViewById(R.id.llAddress);
        etSpecialPrice = (EditText) mCustomerInfoView.findViewById(R.id.etSpecialPrice);
        etComment = (EditText) mCustomerInfoView.findViewById(R.id.etComment);
        cbUnloadComment = (CheckBox) mCustomerInfoView.findViewById(R.id.cbUnloadComment);
        btnDeleteSavedOrder = (Button) mCustomerInfoView.findViewById(R.id.btnDeleteSavedOrder);
        mCustomerInfoView.findViewById(R.id.txtHideDetail).setOnClickListener(this);
        mCustomerInfoView.findViewById(R.id.btnOrderHistory).setOnClickListener(this);
        mCustomerInfoView.findViewById(R.id.btnProductDetail).setOnClickListener(this);
        mCustomerInfoView.findViewById(R.id.btnSpecialPrice).setOnClickListener(this);
        mCustomerInfoView.findViewById(R.id.btnAddComment).setOnClickListener(this);
        btnDeleteSavedOrder.setOnClickListener(this);

        // The host is cast both to the callback and to HomeActivity, so any other activity fails
        // here with ClassCastException.
        customerInfoHideDetailCallBack = (CustomerInfoHideDetailCallBack) getActivity();
        GetRepCustomerResponse.Customer customer = ((HomeActivity) getActivity()).getCustomerProfile();
        customerId = customer.getCustomerID();
        txtCustomerName.setText(customer.getCustomerName());
        // The customer id is followed by the run number and the delivery day from preferences,
        // each empty when unset.
        txtCustomerDetail.setText(getString(R.string.sales_rep_customer_detail, customer.getCustomerID(),
                PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_RUN_NUMBER, ""),
                PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DAY, "")));

        productId = getArguments().getInt(Constants.KEY_PRODUCTID);
        unitId = getArguments().getInt(Constants.KEY_UNIT_ID);
        savedOrderId = getArguments().getInt(Constants.ORDER_ID);
        btnDeleteSavedOrder.setVisibility(savedOrderId != 0 ? View.VISIBLE : View.GONE);

        sideViewListPresentor = new SideViewListPresentorImpl(getActivity(), this);
        // Each answer may arrive after the panel has been replaced, which is why the list
        // callbacks check getActivity().
        sideViewListPresentor.getWareHouseProductList(productId);
        sideViewListPresentor.getTempCartItems(customerId);
        sideViewListPresentor.getAddress(customerId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtHideDetail:
                customerInfoHideDetailCallBack.hideCustomerDetail(true);
                break;
            case R.id.btnOrderHistory:
                replaceFragment(R.id.activity_main_container_frame, new SalesRepOrderHistoryFragment(), SalesRepOrderHistoryFragment.class.getSimpleName(), true, getActivity());
                break;
            case R.id.btnProductDetail:
                Bundle bundle = new Bundle();
                // Only the product id goes into the detail screen's bundle.
                bundle.putInt(Constants.KEY_PRODUCTID, productId);
                SalesRepProductDetailFragment salesRepProductDetailFragment = new SalesRepProductDetailFragment();
                salesRepProductDetailFragment.setArguments(bundle);
                replaceFragment(R.id.activity_main_container_frame, salesRepProductDetailFragment, SalesRepProductDetailFragment.class.getSimpleName(), true, getActivity());
                break;
            case R.id.btnSpecialPrice:
                // The price goes as the raw text typed, even when empty.
                sideViewListPresentor.addSpecialPrice(customerId, productId, unitId, etSpecialPrice.getText().toString());
                break;
            case R.id.btnAddComment:
                mComment = etComment.getText().toString().trim();
                // mCartId is 0 while the cart is empty or not yet loaded; the checkbox is sent as
                // the unload flag.
                sideViewListPresentor.addCustomerComment(customerId, mCartId, mComment, cbUnloadComment.isChecked());
                break;
            case R.id.btnDeleteSavedOrder:
                // Only the positive button acts, deleting savedOrderId; request code 1 goes to the
                // dialog and is not read in these callbacks.
                Utilities.getInstance(getActivity()).showDoubleOptionCustomAlertDialog(getString(R.string.app_name), getString(R.string.sales_rep_alert_delete_saved_order), new OnAlertDialogFragmentListener() {
                    @Override
                    public void onPositiveButtonClick(int requestCode) {
                        sideViewListPresentor.deleteSavedOrder(savedOrderId);
                    }

                    @Override
                    public void onNegativeButtonClick(int requestCode) {

                    }

                    @Override
                    public void onNeutralizeButtonClick(int requestCode) {

                    }

                    @Override
                    public void onBackPress(int code) {

                    }

                    @Override
                    public void interfaceAttachError(int requestCode, String error) {

                    }
                }, 1);
                break;
        }
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    /**
     * This and the answers of the lists below may come after a row tap has replaced the panel,
     * which is then no longer attached.
     */
    @Override
    public void showMessage(String message) {
        if (getActivity() == null) {
            return;
        }
        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void setWareHouseList(List<GetWareHouseItemAvailResponse.Warehouse> warehouses) {
        if (getActivity() == null) {
            return;
        }
        llWareHouse.removeAllViews();
        for (GetWareHouseItemAvailResponse.Warehouse warehouse : warehouses) {
            // The "0.##" format drops trailing zeros and keeps at most two decimals: 12.0 shows as
            // 12, 2.5 as 2.5 and 3.456 as 3.46.
            addLine(llWareHouse, getString(R.string.sales_rep_stock_line, warehouse.getWarehouseName(), new DecimalFormat("0.##").format(warehouse.getStockQuantity())));
        }
    }

    /**
     * The host learns the cart id, which the lines all share.
     */
    @Override
    public void setCartItems(List<GetTempCartItemsResponse.CartItem> cartItems, Double total) {
        if (getActivity() == null) {
            return;
        }
        llCartItems.removeAllViews();
        for (GetTempCartItemsResponse.CartItem cartItem : cartItems) {
            addLine(llCartItems, getString(R.string.sales_rep_cart_line, cartItem.getProductName(), new DecimalFormat("0.##").format(cartItem.getQuantity()), cartItem.getUOMDesc(), cartItem.getPrice()));
        }
        txtCartTotal.setText(getString(R.string.sales_rep_cart_total, total));
        // The cart id is read from the first line, so this expects a non-empty list; noCartItems
        // covers an empty cart.
        mCartId = cartItems.get(0).getCartID();
        customerInfoHideDetailCallBack.sentCartId(mCartId);
    }

    @Override
    public void noCartItems(String message) {
        llCartItems.removeAllViews();
        // The total line shows the message instead, and the cart id returns to 0 so a later
        // comment is not tied to an old cart.
        txtCartTotal.setText(message);
        mCartId = 0;
    }

    @Override
    public void setAddressList(List<GetCustomerAddressesResponse.Result> addresses) {
        if (getActivity() == null) {
            return;
        }
        llAddress.removeAllViews();
        for (GetCustomerAddressesResponse.Result address : addresses) {
            addLine(llAddress, address.getAddress());
        }
    }

    /**
     * An order comment is kept in HomeActivity for the cart; an unload comment is not.
     */
    @Override
    public void commentAdded(String message, Integer commentID, Integer unloadCommentID) {
        showToast(message, Toast.LENGTH_LONG);
        // The checkbox is read when the answer arrives, not when the comment was sent.
        if (!cbUnloadComment.isChecked()) {
            // Result is an inner class, so it needs an instance of GetCustomerCommentResponse to
            // be created.
            GetCustomerCommentResponse.Result result = new GetCustomerCommentResponse().new Result();
            result.setCommentDescription(mComment);
            result.setCommentID(commentID);
            ((HomeActivity) getActivity()).setCustomerComment(result);
        }
        // The field is cleared only in this success answer.
        etComment.setText("");
    }

    @Override
    public void savedOrderDeleted(String message) {
        showToast(message, Toast.LENGTH_LONG);
        // The saved order no longer exists, so its delete button is hidden.
        btnDeleteSavedOrder.setVisibility(View.GONE);
    }

    /**
     * The cart lines take the new price, so the cart and the badge are read again.
     */
    @Override
    public void specialPriceAdded() {
        showToast(getString(R.string.sales_rep_msg_special_price), Toast.LENGTH_LONG);
        etSpecialPrice.setText("");
        sideViewListPresentor.getTempCartItems(customerId);
        sideViewListPresentor.getCartCount(customerId);
    }

    @Override
    public void getCount(Integer count, Double price) {
        if (getActivity() == null) {
            return;
        }
        ((HomeActivity) getActivity()).setCartCount(count, price);
    }

    private void addLine(LinearLayout layout, String text) {
        // Inflated with the target layout as parent but not attached, so it gets that layout's
        // params and is then added with addView.
        TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.row_sales_rep_info_line, layout, false);
        textView.setText(text);
        layout.addView(textView);
    }
}

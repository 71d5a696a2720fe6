/*
 * Shows the lines of one order of the customer chosen in HomeActivity and lets the rep copy them
 * into that customer's cart. The cart id and order id are read from the arguments, the header and
 * list are set up, and SalesRepOrderDetailPresentorImpl is asked for the lines by cart id. The
 * presenter answers through SalesRepOrderDetailView: setAdapter fills the list, showMessage and
 * reOrderSuccessfully show toasts, and getCount passes the count and price to HomeActivity's
 * badge.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.SalesRepOrderDetailPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.SalesRepOrderDetailAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.SalesRepOrderDetailPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.view.SalesRepOrderDetailView;
import com.southernfresh.R;

/**
 * The lines of one order of the customer the rep works for. Re-order copies them into that
 * customer's cart and updates the cart badge. Opened with Constants.KEY_CART_ID (the lines),
 * Constants.ORDER_ID (the re-order) and Constants.KEY_ORDER_NUMBER.
 */
public class SalesRepOrderDetailFragment extends BaseFragment implements SalesRepOrderDetailView {

    private View mOrderDetailView;
    private RecyclerView rvOrderDetail;
    private Button btnReorder;
    private SalesRepOrderDetailPresentor salesRepOrderDetailPresentor;
    private Integer cartId, orderId;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOrderDetailView = inflater.inflate(R.layout.frag_sales_rep_order_detail, null);
        initializeUi(mOrderDetailView);
        return mOrderDetailView;
    }

    private void initializeUi(View view) {
        // Both ids are 0 when their key is missing; cartId loads the lines, while orderId is used
        // only for re-order.
        cartId = getArguments().getInt(Constants.KEY_CART_ID);
        orderId = getArguments().getInt(Constants.ORDER_ID);
        // The host must be HomeActivity; the cast fails for any other activity.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        setHeaderTitle(getString(R.string.sales_rep_order_detail_title, getArguments().getString(Constants.KEY_ORDER_NUMBER)));
        setLeftHeaderIcon(R.drawable.ic_arrow_back_blue);
        homeActivity.showImageView();
        homeActivity.showMenuCartIcon();
        homeActivity.hideCopyMenuIcon();
        homeActivity.hideSearchView();

        rvOrderDetail = (RecyclerView) view.findViewById(R.id.rvOrderDetail);
        btnReorder = (Button) view.findViewById(R.id.btnReorder);
        rvOrderDetail.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvOrderDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        btnReorder.setOnClickListener(this);
        // The presenter is made after the list exists, because its answer calls setAdapter on
        // rvOrderDetail.
        salesRepOrderDetailPresentor = new SalesRepOrderDetailPresentorImpl(getActivity(), this);
        salesRepOrderDetailPresentor.getOrderDetail(cartId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnReorder) {
            // The customer is read from HomeActivity at tap time, so the lines go into whichever
            // customer is chosen then.
            salesRepOrderDetailPresentor.reOrder(((HomeActivity) getActivity()).getCustomerProfile().getCustomerID(), orderId);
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

    @Override
    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void setAdapter(SalesRepOrderDetailAdapter salesRepOrderDetailAdapter) {
        rvOrderDetail.setAdapter(salesRepOrderDetailAdapter);
    }

    @Override
    public void reOrderSuccessfully() {
        showToast(getString(R.string.sales_rep_msg_reorder), Toast.LENGTH_LONG);
    }

    /**
     * Called after a re-order with the cart's new item count and value, which go to the activity's
     * badge.
     */
    @Override
    public void getCount(Integer count, Double price) {
        ((HomeActivity) getActivity()).setCartCount(count, price);
    }
}

/*
 * Reads the cart id and order number from its arguments, sets up the header bar and the list, and
 * then asks OrderDetailPresentorImpl for the lines of that cart. The presenter answers through the
 * OrderDetailView callbacks. setAdapter fills the list, showProgress and hideProgress drive the
 * progress bar, and showMessage and reOrderSuccessfully show long toasts. A tap on re-order sends
 * the cart id and the rep flag to the presenter, and getCount then passes the new cart count on to
 * cartCount.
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

import com.tortario.android.PresentorImpl.OrderDetailPresentorImpl;
import com.tortario.android.adapters.OrderDetailAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.OrderDetailPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.OrderDetailView;
import com.southernfresh.R;

/**
 * The lines of one placed order, opened from the order history with KEY_CART_ID and
 * KEY_ORDER_NUMBER. Re-order puts the lines back into the cart and updates the cart badge.
 */
public class OrderDetailFragment extends BaseFragment implements OrderDetailView {

    private View mOrderDetailView;
    private RecyclerView rvOrderDetail;
    private Button btnReorder;
    private OrderDetailPresentor orderDetailPresentor;
    private Integer mCartId;
    private boolean isRepUser;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOrderDetailView = inflater.inflate(R.layout.frag_order_detail, null);
        initializeUi(mOrderDetailView);
        return mOrderDetailView;
    }

    private void initializeUi(View view) {
        // Bundle.getInt gives 0 for a missing key, so a screen opened without a cart id asks for
        // cart 0.
        mCartId = getArguments().getInt(Constants.KEY_CART_ID);
        setHeaderBarTitle(getString(R.string.title_order_detail, getArguments().getString(Constants.KEY_ORDER_NUMBER)));
        setHeaderBarleftIcon(R.drawable.back);
        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();
        hideRightIcon();
        hideSaveIcon();
        // A sales rep ordering for a customer is not of the customer role.
        isRepUser = !PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "").equals(Constants.KEY_ROLE);

        rvOrderDetail = (RecyclerView) view.findViewById(R.id.rvOrderDetail);
        rvOrderDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        rvOrderDetail.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        btnReorder = (Button) view.findViewById(R.id.btnReorder);
        btnReorder.setOnClickListener(this);
        // The presenter is made only after the list and the button exist, because its answer to
        // getOrderDetail calls setAdapter on rvOrderDetail.
        orderDetailPresentor = new OrderDetailPresentorImpl(getActivity(), this);
        orderDetailPresentor.getOrderDetail(mCartId);
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs first; only the re-order button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.btnReorder) {
            // Only the cart id reaches this screen; it is sent as the order id.
            orderDetailPresentor.reOrder(mCartId, isRepUser);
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
    public void setAdapter(OrderDetailAdapter orderDetailAdapter) {
        rvOrderDetail.setAdapter(orderDetailAdapter);
    }

    @Override
    public void reOrderSuccessfully() {
        showToast(getString(R.string.msg_reorder), Toast.LENGTH_LONG);
    }

    /**
     * Called by the presenter with the cart's item count; cartCount hands it to the base class for
     * the cart badge.
     */
    @Override
    public void getCount(Integer count) {
        cartCount(count);
    }
}

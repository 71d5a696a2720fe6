/*
 * Lists the placed orders of the customer held in HomeActivity's profile and opens one order's
 * lines in SalesRepOrderDetailFragment. setContentView inflates the layout and calls initializeUi,
 * which sets up the toolbar and asks the presenter for the history. The presenter reports back
 * through the view methods: the progress calls, setAdapter with a ready adapter, or errorMessage
 * when there is nothing to show. goDetail passes the cart id, order id and order number to the
 * detail screen in a Bundle.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.SalesRepOrderHistoryPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.SalesRepOrderHistoryAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.SalesRepOrderHistoryPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.view.SalesRepOrderHistoryView;
import com.southernfresh.R;

/**
 * Placed orders of the customer the rep works for. A row opens the order's lines.
 */
public class SalesRepOrderHistoryFragment extends BaseFragment implements SalesRepOrderHistoryView {

    private View mOrderHistory;
    private RecyclerView rvListOrderHistory;
    private TextView txtNoData;
    private SalesRepOrderHistoryPresentor salesRepOrderHistoryPresentor;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOrderHistory = inflater.inflate(R.layout.frag_sales_rep_order_history, null);
        initializeUi(mOrderHistory);
        return mOrderHistory;
    }

    private void initializeUi(View view) {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // The title string resource takes the customer's name as its format argument.
        setHeaderTitle(getString(R.string.sales_rep_order_history_title, homeActivity.getCustomerProfile().getCustomerName()));
        setLeftHeaderIcon(R.drawable.ic_arrow_back_blue);
        // The cart icon stays visible, and the copy icon and search view are turned off, because
        // this screen registers no listener for them.
        homeActivity.showImageView();
        homeActivity.showMenuCartIcon();
        homeActivity.hideCopyMenuIcon();
        homeActivity.hideSearchView();

        rvListOrderHistory = (RecyclerView) view.findViewById(R.id.rvListOrderHistory);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        rvListOrderHistory.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvListOrderHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        // The presenter gets this fragment as its view, so its answers come back through the
        // methods below.
        salesRepOrderHistoryPresentor = new SalesRepOrderHistoryPresentorImpl(getActivity(), this);
        // The request starts as soon as the view is built. It uses the customer id from the same
        // profile the title came from.
        salesRepOrderHistoryPresentor.getOrderHistory(homeActivity.getCustomerProfile().getCustomerID());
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

    /**
     * The list is hidden and the message takes its place.
     */
    @Override
    public void errorMessage(String message) {
        // The progress is hidden first so the spinner does not stay over the message.
        hideProgress();
        rvListOrderHistory.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(message);
    }

    @Override
    public void setAdapter(SalesRepOrderHistoryAdapter salesRepOrderHistoryAdapter) {
        // Setting an adapter replaces any earlier one on the list.
        hideProgress();
        rvListOrderHistory.setAdapter(salesRepOrderHistoryAdapter);
    }

    @Override
    public void goDetail(Integer cartId, Integer orderId, String orderNumber) {
        Bundle bundle = new Bundle();
        // putInt unboxes the Integer arguments, so cartId and orderId must not be null here.
        bundle.putInt(Constants.KEY_CART_ID, cartId);
        bundle.putInt(Constants.ORDER_ID, orderId);
        bundle.putString(Constants.KEY_ORDER_NUMBER, orderNumber);
        SalesRepOrderDetailFragment salesRepOrderDetailFragment = new SalesRepOrderDetailFragment();
        salesRepOrderDetailFragment.setArguments(bundle);
        // The detail screen replaces this one in the activity's main container and is tagged with
        // its class's simple name.
        replaceFragment(R.id.activity_main_container_frame, salesRepOrderDetailFragment, SalesRepOrderDetailFragment.class.getSimpleName(), true, getActivity());
    }
}

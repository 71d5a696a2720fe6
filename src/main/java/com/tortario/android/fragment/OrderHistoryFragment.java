/*
 * Shows the user's order history as a vertical list with dividers and acts as the view side of a
 * presenter pair. Building the screen sets up the header bar, wires the list, keeps the activity's
 * search view and asks the presenter for the history. The presenter then calls back into this
 * fragment to show or hide progress, hand over a ready adapter, put an error in the empty-state
 * text, or open an order. Opening an order swaps in a detail screen carrying the cart id and order
 * number, then collapses the search view and restores the activity's menu items.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.OrderHistoryPresntorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.GetOrderHistoryAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.OrderHistoryPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.view.OrderHistoryView;
import com.southernfresh.R;

public class OrderHistoryFragment extends BaseFragment implements OrderHistoryView {

    private View mOrderHistory;
    private RecyclerView rvListOrderHistory;
    private TextView txtNoData;
    /**
     * Created in initializeUi with this fragment as its view, so the presenter's results come back
     * through the callback methods below.
     */
    private OrderHistoryPresentor orderHistoryPresentor;
    private SearchView searchView;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOrderHistory = inflater.inflate(R.layout.frag_order_history, null);
        initializeUi(mOrderHistory);
        return mOrderHistory;
    }

    private void initializeUi(View view) {
        setHeaderBarTitle(getString(R.string.order_history_title));
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();

        rvListOrderHistory = (RecyclerView) view.findViewById(R.id.rvListOrderHistory);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        // The list and empty-state text are looked up before the presenter exists, because its
        // callbacks errorMessage and setAdapter touch those fields.
        orderHistoryPresentor = new OrderHistoryPresntorImpl(getActivity(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        rvListOrderHistory.addItemDecoration(dividerItemDecoration);
        rvListOrderHistory.setLayoutManager(linearLayoutManager);
        // Only stores the activity's search view so goDetail can collapse it later; the cast
        // requires the host activity to be MainActivity.
        search(((MainActivity)getActivity()).getSearchView());
        // Starts the load; the outcome arrives through setAdapter on success or errorMessage on
        // failure.
        orderHistoryPresentor.getOrderHistory();
        hideRightIcon();
        hideSaveIcon();
    }

    private void search(SearchView searchView) {
        this.searchView=searchView;
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void noInterent() {
        showToast(getString(R.string.no_internet), Toast.LENGTH_LONG);
    }

    @Override
    public void errorMessage(String message) {
        // On error the list is hidden and the empty-state text shows the presenter's message in
        // its place.
        hideProgress();
        rvListOrderHistory.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(message);
    }

    @Override
    public void setAdapter(GetOrderHistoryAdapter orderHistoryAdapter) {
        // The progress shown by the presenter through showProgress is closed here before the list
        // gets its adapter.
        hideProgress();
        rvListOrderHistory.setAdapter(orderHistoryAdapter);
    }

    @Override
    public void goDetail(Integer cartId, String orderNumber) {
        Bundle bundle=new Bundle();
        // The cart id and order number are the detail screen's only arguments, read back under the
        // same Constants keys.
        bundle.putInt(Constants.KEY_CART_ID,cartId);
        bundle.putString(Constants.KEY_ORDER_NUMBER,orderNumber);
        Fragment orderDetailFragment = new OrderDetailFragment();
        orderDetailFragment.setArguments(bundle);
        // The detail screen goes into the activity's main container, tagged with its class simple
        // name.
        replaceFragment(R.id.activity_main_container_frame, orderDetailFragment, OrderDetailFragment.class.getSimpleName(), true, getContext());
        // Collapsing runs after the swap; a null search view or a failed activity cast is caught
        // and printed, and the navigation already done stands.
        try {
            searchView.onActionViewCollapsed();
            ((MainActivity) getActivity()).setItemsVisibility(true);

        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Left empty, so plain messages from the presenter are not shown on this screen.
     */
    @Override
    public void showMessage(String message) {

    }
}

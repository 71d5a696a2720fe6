/*
 * Shows, in a paged list, either the pantry of the customer held by HomeActivity or a search
 * across all products. From it the rep adds items to that customer's cart, sorts the pantry and
 * copies it. setContentView wires the views, registers this fragment with HomeActivity for search,
 * the copy icon and order-value changes, then calls clearList to load page 0 of the pantry and
 * asks for the cart count. loadProducts sends the page request for the current mode.
 * setProductList starts or extends the list, advances currentPage and clears loading, which the
 * scroll listener checks before it asks for more. The pantry list id and saved order id come from
 * those responses and are used later by sort, copy and the side panel.
 */
package com.tortario.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.SalesRepPantryListPresentorImpl;
import com.tortario.android.PresentorImpl.SalesRepProductListPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.SalesRepProductAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.presentor.SalesRepPantryListPresentor;
import com.tortario.android.presentor.SalesRepProductListPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.view.ChangeOrderValueCallBack;
import com.tortario.android.view.SalesRepPantryListCallBack;
import com.tortario.android.view.SalesRepPantryListView;
import com.southernfresh.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The default pantry of the customer chosen in SalesRepCustomerFragment, from which the rep
 * orders for that customer: add to cart, sort, copy the pantry, and search the whole range from
 * HomeActivity's search view. Pages load as the list scrolls to its end.
 */
public class SalesRepPantryListFragment extends BaseFragment implements SalesRepPantryListView, SalesRepPantryListCallBack,
        ChangeOrderValueCallBack, HomeActivity.OnRightIconClick, SalesRepProductAdapter.OnAddToCart {

    private View mPantryView;
    private RecyclerView rvProductList;
    private TextView txtNoData, txtOrderValue, btnSort;
    private LinearLayoutManager mLayoutManager;
    private SalesRepProductAdapter mProductAdapter;
    private SalesRepPantryListPresentor salesRepPantryListPresentor;
    private SalesRepProductListPresentor salesRepProductListPresentor;
    /**
     * currentPage is the index of the next page to ask for, counting from 0. totalPage is the page
     * count from the last response. pantryListId stays 0 until a pantry page reports one.
     */
    private int customerId, mCartId, pantryListId, currentPage, totalPage;
    // The badge is the activity's: answers that come after this screen has gone still reach it.
    private HomeActivity homeActivity;
    // The customer's saved order, for the side panel; 0 when there is none.
    private int savedOrderId;
    /**
     * Empty while the unfiltered pantry is shown; clearList resets it to this.
     */
    private String searchText = "";
    /**
     * isGlobalSearch picks searchProduct over getProducts in loadProducts. loading is true from a
     * request until setProductList runs, and it stops the scroll listener from sending a second
     * request meanwhile.
     */
    private boolean isGlobalSearch, loading;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPantryView = inflater.inflate(R.layout.frag_rep_pantry, null);
        rvProductList = (RecyclerView) mPantryView.findViewById(R.id.rvProductList);
        txtNoData = (TextView) mPantryView.findViewById(R.id.txtNoData);
        txtOrderValue = (TextView) mPantryView.findViewById(R.id.txtOrderValue);
        btnSort = (TextView) mPantryView.findViewById(R.id.btnSort);
        btnSort.setOnClickListener(this);
        mLayoutManager = new LinearLayoutManager(getContext());
        rvProductList.setLayoutManager(mLayoutManager);
        rvProductList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // More loads only when the last row is on screen, no request is out and pages
                // remain. Example: after page 0 of 3 arrives, currentPage is 1 and totalPage is 3,
                // so reaching the last row asks for page 1. Once currentPage reaches 3, scrolling
                // loads nothing.
                if (!loading && currentPage < totalPage && mLayoutManager.findLastVisibleItemPosition() == mProductAdapter.getItemCount() - 1) {
                    loadProducts();
                }
            }
        });

        homeActivity = (HomeActivity) getActivity();
        customerId = homeActivity.getCustomerProfile().getCustomerID();
        setHeaderTitle(homeActivity.getCustomerProfile().getCustomerName());
        homeActivity.showImageView();
        setLeftHeaderIcon(R.drawable.ic_arrow_back_blue);
        homeActivity.showSearchView();
        homeActivity.showMenuCartIcon();
        homeActivity.showCopyMenuIcon();
        homeActivity.hideOptionsMenu();
        homeActivity.hideLogoutMenu();
        // These registrations let toolbar search, the copy icon and order-value changes reach this
        // fragment.
        homeActivity.onPantryListListerner(this);
        homeActivity.setOnRightIconClick(this);
        homeActivity.onChangeOrderValueListerner(this);

        salesRepPantryListPresentor = new SalesRepPantryListPresentorImpl(getActivity(), this);
        // Both presenters report to this fragment. The pantry presenter is used only for the first
        // cart count; the product presenter does the lists, cart, copy and sort.
        salesRepProductListPresentor = new SalesRepProductListPresentorImpl(getActivity(), this);
        // This must come after the presenters are created, because loadProducts calls
        // salesRepProductListPresentor.
        clearList();
        salesRepPantryListPresentor.getCartCount(customerId);
        return mPantryView;
    }

    /**
     * The next page of what is shown: the pantry, or the search of the whole range.
     */
    private void loadProducts() {
        // Set before the request goes out, so the scroll listener does not ask for the same page
        // again while this one is pending.
        loading = true;
        if (isGlobalSearch) {
            // A search of the whole range has no pantry id.
            salesRepProductListPresentor.searchProduct(customerId, searchText, currentPage, Constants.PAGE_SIZE);
        } else {
            // On the first load pantryListId is still 0; it is filled from the first pantry page
            // that carries one.
            salesRepProductListPresentor.getProducts(customerId, pantryListId, searchText, currentPage, Constants.PAGE_SIZE);
        }
    }

    @Override
    public void searchProduct(String query, boolean isGlobalSearch) {
        this.isGlobalSearch = isGlobalSearch;
        searchText = query;
        // Restarting at page 0 makes the next answer replace the list instead of being added to
        // it.
        currentPage = 0;
        // The sort button stays hidden while search results are shown, and clearList brings it
        // back.
        btnSort.setVisibility(View.GONE);
        loadProducts();
    }

    @Override
    public void clearList() {
        // Returns to the unfiltered pantry from page 0, which clears any toolbar search.
        isGlobalSearch = false;
        searchText = "";
        currentPage = 0;
        btnSort.setVisibility(View.VISIBLE);
        loadProducts();
    }

    @Override
    public void hideDetails(boolean isHideDetail) {
        mPantryView.findViewById(R.id.flSideView).setVisibility(isHideDetail ? View.GONE : View.VISIBLE);
    }

    /**
     * The side panel for the tapped product and the chosen customer.
     */
    @Override
    public void showCustomerInfo(GetProductListResponse.Product product) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_PRODUCTID, product.getProductID());
        bundle.putInt(Constants.KEY_UNIT_ID, product.getUOMID());
        bundle.putInt(Constants.ORDER_ID, savedOrderId);
        SalesRepCustomerInfoFragment salesRepCustomerInfoFragment = new SalesRepCustomerInfoFragment();
        salesRepCustomerInfoFragment.setArguments(bundle);
        // Each tap replaces whatever panel is in flSideView. commitAllowingStateLoss lets the
        // change go through even after the activity has saved its state, though the change is then
        // not kept if that state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.flSideView, salesRepCustomerInfoFragment).commitAllowingStateLoss();
        hideDetails(false);
    }

    @Override
    public void sendCardId(int cartId) {
        // Kept so that addToCart sends this cart with each line.
        mCartId = cartId;
    }

    /**
     * The first page starts a new list; later pages are added to it. The pantry list id comes
     * with the pantry's products and is the one sorted and copied.
     */
    @Override
    public void setProductList(GetProductListResponse response) {
        List<GetProductListResponse.Product> products = response.getResult().getProducts();
        // currentPage is 0 only for the first answer after clearList or searchProduct.
        if (currentPage == 0) {
            mProductAdapter = new SalesRepProductAdapter(getActivity(), products, this);
            rvProductList.setAdapter(mProductAdapter);
        } else {
            mProductAdapter.addItem(products);
        }
        // Only pantry pages set the id. Search results keep the earlier pantry id, so sort and
        // copy still act on the pantry.
        if (!isGlobalSearch && products.get(0).getPantryListID() != null) {
            pantryListId = products.get(0).getPantryListID();
        }
        txtNoData.setVisibility(View.GONE);
        rvProductList.setVisibility(View.VISIBLE);
        // totalPage is refreshed with every page. savedOrderId keeps its last value when a
        // response carries none.
        totalPage = response.getResult().getTotalPages();
        if (response.getResult().getSavedOrder() != null) {
            savedOrderId = response.getResult().getSavedOrder();
        }
        // Example: once page 0 is shown, currentPage becomes 1, which is the page the scroll
        // listener asks for next.
        currentPage++;
        loading = false;
    }

    @Override
    public void noProductFound(String message) {
        // The list is hidden and the message takes its place. currentPage and the adapter are left
        // as they were.
        rvProductList.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(message);
    }

    /**
     * Quantities are whole units, more than 0 and within the product's minimum and maximum order
     * quantities when it has them.
     */
    @Override
    public void addToCart(GetProductListResponse.Product product, String quantity) {
        // Empty text counts as 0, so it gets the enter-quantity message.
        float value = quantity.length() > 0 ? Float.parseFloat(quantity) : 0;
        if (value <= 0) {
            showDialog(getString(R.string.app_name), getString(R.string.rep_enter_quantity));
        } else if (product.getMinOQ() != null && product.getMinOQ() > 0 && value < product.getMinOQ()) {
            showDialog(getString(R.string.app_name), getString(R.string.rep_min_order_quantity, product.getProductName(), Math.round(product.getMinOQ())));
        } else if (product.getMaxOQ() != null && product.getMaxOQ() > 0 && value > product.getMaxOQ()) {
            showDialog(getString(R.string.app_name), getString(R.string.rep_max_order_quantity, product.getProductName(), Math.round(product.getMaxOQ())));
        } else {
            // mCartId is 0 until sendCardId or an earlier add has set it.
            salesRepProductListPresentor.addProductToCart(customerId, mCartId, product, value);
        }
    }

    @Override
    public void productAddedToCart(Integer cartId) {
        // The cart id from the server replaces the stored one, so later adds go to the same cart.
        mCartId = cartId;
        showToast(getString(R.string.rep_added_to_cart), Toast.LENGTH_SHORT);
    }

    /**
     * This count has no order value: a cart with lines is asked for again with its value.
     */
    @Override
    public void cartCount(Integer count) {
        if (count > 0) {
            salesRepProductListPresentor.getCartCount(customerId);
        } else {
            // A count of 0 sets the badge to 0 with a value of 0.0, without another request.
            homeActivity.setCartCount(count, 0.0);
        }
    }

    @Override
    public void setCartCount(Integer count, Double orderValue) {
        homeActivity.setCartCount(count, orderValue);
    }

    @Override
    public void setOrderValue(Double orderValue) {
        // The order value is formatted into the string resource's text through the activity.
        txtOrderValue.setText(homeActivity.getString(R.string.rep_order_value, orderValue));
    }

    /**
     * The copy icon: the rep names the copy of this pantry.
     */
    @Override
    public void onRightClick() {
        // Built in code as the dialog's only content, to hold the copy's name.
        final EditText etPantryName = new EditText(getActivity());
        etPantryName.setHint(R.string.rep_hint_pantry_name);
        new AlertDialog.Builder(getActivity()).setTitle(R.string.rep_copy_pantry_title).setView(etPantryName)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed, so a name of only spaces counts as empty and gets a
                        // prompt instead of a copy.
                        if (etPantryName.getText().toString().trim().length() > 0) {
                            // Copies the pantry whose id was last reported by a pantry page.
                            salesRepProductListPresentor.copyPantry(customerId, pantryListId, etPantryName.getText().toString().trim());
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.rep_enter_pantry_name));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void pantryCopied() {
        showDialog(getString(R.string.app_name), getString(R.string.rep_pantry_copied));
    }

    /**
     * Sort: the pantry's products by name, kept as the pantry's order on the server.
     */
    @Override
    public void onClick(View v) {
        // Nothing happens before the first page has built the adapter.
        if (v.getId() == R.id.btnSort && mProductAdapter != null) {
            List<GetProductListResponse.Product> products = mProductAdapter.getProducts();
            // Names are compared ignoring case, so "apple", "Banana" and "cherry" come out in that
            // order.
            Collections.sort(products, new Comparator<GetProductListResponse.Product>() {
                @Override
                public int compare(GetProductListResponse.Product first, GetProductListResponse.Product second) {
                    return first.getProductName().compareToIgnoreCase(second.getProductName());
                }
            });
            mProductAdapter.notifyDataSetChanged();
            // The ids go in their new order and cover only the products loaded so far.
            Integer[] productIds = new Integer[products.size()];
            for (int i = 0; i < products.size(); i++) {
                productIds[i] = products.get(i).getProductID();
            }
            salesRepProductListPresentor.setSortOrder(pantryListId, productIds);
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
        // The progress is hidden before the dialog so they do not show together.
        hideProgressbar();
        showDialog(getString(R.string.app_name), message);
    }
}

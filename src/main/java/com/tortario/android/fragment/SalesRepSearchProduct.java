/*
 * Shows product search results in a paged list. setContentView binds the views and the scroll
 * listener, registers this fragment with HomeActivity as its search listener, and runs the first
 * search with the text from the arguments. searchProductList restarts at page 0. setProductList
 * builds or extends the adapter and advances the page. clearSearchProduct empties the list and
 * shows a prompt. showMessage puts the server's text in place of the list.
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

import com.tortario.android.PresentorImpl.SalesRepSearchProductPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.adapters.SalesRepProductAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.presentor.SalesRepSearchProductPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.view.SalesRepSearchProductView;
import com.southernfresh.R;

/**
 * Products found by the rep's search, opened from SalesRepSearchScreen with the search text and
 * searched again from HomeActivity's search view. Pages load as the list scrolls to its end.
 */
public class SalesRepSearchProduct extends BaseFragment implements SalesRepSearchProductView {

    /**
     * Argument key for the first search text; SalesRepSearchScreen puts the trimmed text under it.
     */
    public static final String KEY_SEARCH_TEXT = "KEY_SEARCH_TEXT";

    private View mSearchProductView;
    private RecyclerView rvProductList;
    private TextView txtNoData;
    private LinearLayoutManager mLayoutManager;
    private SalesRepProductAdapter mProductAdapter;
    private SalesRepSearchProductPresentor salesRepSearchProductPresentor;
    private String searchText;
    /**
     * currentPage is the next page to ask for, counting from 0, and totalPage is the count from
     * the last response. loading is true while a request is pending.
     */
    private int currentPage, totalPage;
    private boolean loading;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSearchProductView = inflater.inflate(R.layout.frag_rep_search_product, null);
        rvProductList = (RecyclerView) mSearchProductView.findViewById(R.id.rvProductList);
        txtNoData = (TextView) mSearchProductView.findViewById(R.id.txtNoData);
        mLayoutManager = new LinearLayoutManager(getContext());
        rvProductList.setLayoutManager(mLayoutManager);
        rvProductList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: after page 0 of 2, currentPage is 1 and totalPage is 2, so reaching the
                // last row asks for page 1. After that page arrives, currentPage is 2 and
                // scrolling stops loading.
                if (!loading && currentPage < totalPage && mLayoutManager.findLastVisibleItemPosition() == mProductAdapter.getItemCount() - 1) {
                    // Set before the request so further scroll events do not send the same page
                    // again.
                    loading = true;
                    salesRepSearchProductPresentor.getProducts(searchText, currentPage, Constants.PAGE_SIZE);
                }
            }
        });

        setHeaderTitle(getString(R.string.rep_title_search_product));
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.showImageView();
        setLeftHeaderIcon(R.drawable.ic_arrow_back_blue);
        homeActivity.showSearchView();
        // The cart icon is hidden here; the adapter is built with a null add-to-cart listener.
        homeActivity.hideMenuCartIcon();
        homeActivity.hideCopyMenuIcon();
        homeActivity.showLogoutMenu();
        // Toolbar searches from HomeActivity reach searchProductList and clearSearchProduct
        // through this registration.
        homeActivity.onSearchProductListerner(this);

        salesRepSearchProductPresentor = new SalesRepSearchProductPresentorImpl(getActivity(), this);
        // The arguments must hold KEY_SEARCH_TEXT, since the first search runs from it.
        searchProductList(getArguments().getString(KEY_SEARCH_TEXT));
        return mSearchProductView;
    }

    @Override
    public void searchProductList(String searchText) {
        this.searchText = searchText;
        // Page 0 makes the answer replace the current list.
        currentPage = 0;
        loading = true;
        salesRepSearchProductPresentor.getProducts(searchText, currentPage, Constants.PAGE_SIZE);
    }

    @Override
    public void clearSearchProduct() {
        // With totalPage at 0, the check currentPage < totalPage fails for every page, so the
        // scroll listener asks for nothing until a new search answers.
        totalPage = 0;
        mProductAdapter = null;
        rvProductList.setAdapter(null);
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(getString(R.string.rep_enter_search_text));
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
     * The first page starts a new list; later pages are added to it.
     */
    @Override
    public void setProductList(GetProductListResponse response) {
        if (currentPage == 0) {
            // A null listener is passed, so rows here give no add-to-cart callback to this
            // fragment.
            mProductAdapter = new SalesRepProductAdapter(getActivity(), response.getResult().getProducts(), null);
            rvProductList.setAdapter(mProductAdapter);
        } else {
            mProductAdapter.addItem(response.getResult().getProducts());
        }
        txtNoData.setVisibility(View.GONE);
        rvProductList.setVisibility(View.VISIBLE);
        // totalPage is refreshed with every page, and the page index moves on before loading is
        // cleared.
        totalPage = response.getResult().getTotalPages();
        currentPage++;
        loading = false;
    }

    /**
     * Nothing found: the list is replaced by the server's message.
     */
    @Override
    public void showMessage(String message) {
        // The progress is hidden too, so the message is not left under a spinner.
        hideProgressbar();
        rvProductList.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(message);
    }
}

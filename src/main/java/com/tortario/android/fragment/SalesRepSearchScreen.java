package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tortario.android.activities.HomeActivity;
import com.tortario.android.base.BaseFragment;
import com.southernfresh.R;

/**
 * The rep's start screen when rep product browsing and advanced pantry are on: a product search
 * and the way to the rep's customers.
 */
public class SalesRepSearchScreen extends BaseFragment {

    private View mSearchScreenView;
    private EditText etSearchProduct;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSearchScreenView = inflater.inflate(R.layout.frag_rep_search_screen, null);
        etSearchProduct = (EditText) mSearchScreenView.findViewById(R.id.etSearchProduct);
        mSearchScreenView.findViewById(R.id.btnSearchProduct).setOnClickListener(this);
        mSearchScreenView.findViewById(R.id.btnCustomers).setOnClickListener(this);

        setHeaderTitle(getString(R.string.app_name));
        // No back from the root: the left icon is cleared after a screen that set one.
        setLeftHeaderIcon(0);
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // This screen has its own search box; a toolbar search here would go to the pantry.
        homeActivity.hideSearchView();
        homeActivity.hideMenuCartIcon();
        homeActivity.hideCopyMenuIcon();
        homeActivity.hideOptionsMenu();
        homeActivity.showLogoutMenu();
        homeActivity.showToolBar();
        return mSearchScreenView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearchProduct:
                if (etSearchProduct.getText().toString().trim().length() > 0) {
                    SalesRepSearchProduct salesRepSearchProduct = new SalesRepSearchProduct();
                    Bundle bundle = new Bundle();
                    bundle.putString(SalesRepSearchProduct.KEY_SEARCH_TEXT, etSearchProduct.getText().toString().trim());
                    salesRepSearchProduct.setArguments(bundle);
                    replaceFragment(R.id.activity_main_container_frame, salesRepSearchProduct, SalesRepSearchProduct.class.getSimpleName(), true, getActivity());
                } else {
                    showDialog(getString(R.string.app_name), getString(R.string.rep_enter_search_text));
                }
                break;
            case R.id.btnCustomers:
                replaceFragment(R.id.activity_main_container_frame, new SalesRepCustomerFragment(), SalesRepCustomerFragment.class.getSimpleName(), true, getActivity());
                break;
        }
    }
}

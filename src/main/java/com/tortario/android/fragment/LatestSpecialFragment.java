/*
 * setContentView builds the list, works out the rep flag and sends two presenter requests: one for
 * the specials and one for the cart count. The results come back through the LatestSpecialView
 * callbacks. showLatestSpecialResult fills or empties the list, while add-to-cart and
 * add-to-favourite outcomes are reported as toasts or dialogs. Each successful add to cart asks
 * for the count again, so the badge keeps up with the cart. The presenter is also handed to the
 * rows' adapter, so row actions go to the same presenter.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.LatestSpecialPresentorImpl;
import com.tortario.android.adapters.LatestSpecialAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.LatestSpecialResponse;
import com.tortario.android.presentor.LatestSpecialPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.LatestSpecialView;
import com.southernfresh.R;

/**
 * The first page of the server's specials (the toolbar's options item and the side menu open
 * it), with add to cart, add to a favourite list and the cart badge.
 */
public class LatestSpecialFragment extends BaseFragment implements LatestSpecialView {

    private View mLatestSpecialView;
    private RecyclerView rvLatestSpecial;
    private View txtNoSpecial;
    private LatestSpecialPresentor latestSpecialPresentor;
    /**
     * Any role but Constants.KEY_ROLE counts as a rep. The flag goes to every presenter request
     * made here and to the adapter.
     */
    private boolean isRepUser;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLatestSpecialView = inflater.inflate(R.layout.frag_latest_special, null);
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        setHeaderBarTitle(getString(R.string.title_latest_special));
        hideSaveIcon();
        hideRightIcon();
        hideForwardMenu();
        hideOptionMenu();
        hideSearchMenu();
        showMenuCartIcon();
        showLogoutMenu();
        rvLatestSpecial = (RecyclerView) mLatestSpecialView.findViewById(R.id.rvLatestSpecial);
        txtNoSpecial = mLatestSpecialView.findViewById(R.id.txtNoSpecial);
        rvLatestSpecial.setLayoutManager(new LinearLayoutManager(getContext()));
        rvLatestSpecial.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        isRepUser = !PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "").equals(Constants.KEY_ROLE);
        latestSpecialPresentor = new LatestSpecialPresentorImpl(getActivity(), this);
        // showLatestSpecialResult does not hide this; showMessage and showGetFavListFail do, and
        // the presenter can through hideProgress.
        showProgress();
        latestSpecialPresentor.getLatestSpecial(isRepUser);
        latestSpecialPresentor.getCartCount(isRepUser);
        return mLatestSpecialView;
    }

    @Override
    public void showMessage(String message) {
        hideProgress();
        showDialog(getString(R.string.app_name), message);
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
     * A reply without products (or without a result) shows the empty message.
     */
    @Override
    public void showLatestSpecialResult(LatestSpecialResponse.Result result) {
        // A null result, a null product list and an empty list all count as no products; only a
        // non-empty list is shown.
        boolean hasProducts = result != null && result.getProducts() != null && !result.getProducts().isEmpty();
        // Both views are set on every answer, so a later empty answer hides a list shown earlier.
        txtNoSpecial.setVisibility(hasProducts ? View.GONE : View.VISIBLE);
        rvLatestSpecial.setVisibility(hasProducts ? View.VISIBLE : View.GONE);
        if (hasProducts) {
            // A new adapter is made for each answer. It gets the presenter, so its rows can add to
            // the cart or to a list, and the rep flag.
            rvLatestSpecial.setAdapter(new LatestSpecialAdapter(getActivity(), result.getProducts(), latestSpecialPresentor, isRepUser));
        }
    }

    @Override
    public void productAddedSuccessfully() {
        showToast(getString(R.string.special_added_to_cart), Toast.LENGTH_LONG);
        // Refreshes the cart badge after each successful add.
        latestSpecialPresentor.getCartCount(isRepUser);
    }

    /**
     * No list was picked in the favourite list dialog, which stays open.
     */
    @Override
    public void selectProduct(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void showAddProductFail(String message) {
        // A failed add to cart is shown as a dialog; the badge is not refreshed.
        showDialog(getString(R.string.app_name), message);
    }

    @Override
    public void productAddedFavListSuccessfully() {
        showToast(getString(R.string.special_added_to_fav), Toast.LENGTH_LONG);
    }

    @Override
    public void showGetFavListFail(String message) {
        hideProgress();
        // Unlike the add callbacks, this one also hides the progress bar, since fetching the lists
        // shows it.
        showDialog(getString(R.string.app_name), message);
    }

    @Override
    public void getCount(Integer count) {
        cartCount(count);
    }
}

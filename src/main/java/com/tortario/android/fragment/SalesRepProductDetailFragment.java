/*
 * Shows one product's detail, price and unit for the customer held in HomeActivity's profile, and
 * sends the rep's add-to-cart or special price through the presenter. setContentView inflates the
 * layout and calls findViews, which binds the views, reads the product id argument and asks the
 * presenter for the detail. setProductDetailData then fills mUomId, mPrice and isSpecial, which
 * both buttons send. getCount passes the cart count and value to the activity's badge.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.SalesRepProductDetailPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.presentor.SalesRepProductDetailPresenter;
import com.tortario.android.utils.Constants;
import com.tortario.android.view.SalesRepProductDetailView;
import com.southernfresh.R;

import java.text.DecimalFormat;

/**
 * A product as the customer the rep works for gets it: the rep adds it to that customer's cart,
 * which updates the cart badge, or sets the customer's special price for the unit shown.
 * Opened with the product id under Constants.KEY_PRODUCTID.
 */
public class SalesRepProductDetailFragment extends BaseFragment implements SalesRepProductDetailView {

    private View mProductDetailView;
    private TextView txtProductName, txtProductCode, txtSupplierName, txtProductDesc, txtProductPrice, txtUom, txtSpecial;
    private EditText etQuantity, etSpecialPrice;
    private Button btnAddToCart, btnSpecialPrice;
    private SalesRepProductDetailPresenter salesRepProductDetailPresenter;
    /**
     * mUomId stays null until setProductDetailData runs, and mPrice does too.
     */
    private Integer productId, customerId, mUomId;
    private Double mPrice;
    /**
     * Tells whether mPrice is the customer's special price; it decides whether txtSpecial is
     * shown.
     */
    private boolean isSpecial;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mProductDetailView = inflater.inflate(R.layout.frag_sales_rep_product_detail, null);
        findViews();
        return mProductDetailView;
    }

    private void findViews() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        setHeaderTitle(getString(R.string.sales_rep_product_detail_title));
        setLeftHeaderIcon(R.drawable.ic_arrow_back_blue);
        homeActivity.showImageView();
        homeActivity.showMenuCartIcon();
        homeActivity.hideCopyMenuIcon();
        // The toolbar search would go to the pantry callback, so it is hidden here.
        homeActivity.hideSearchView();

        txtProductName = (TextView) mProductDetailView.findViewById(R.id.txtProductName);
        txtProductCode = (TextView) mProductDetailView.findViewById(R.id.txtProductCode);
        txtSupplierName = (TextView) mProductDetailView.findViewById(R.id.txtSupplierName);
        txtProductDesc = (TextView) mProductDetailView.findViewById(R.id.txtProductDesc);
        txtProductPrice = (TextView) mProductDetailView.findViewById(R.id.txtProductPrice);
        txtUom = (TextView) mProductDetailView.findViewById(R.id.txtUom);
        txtSpecial = (TextView) mProductDetailView.findViewById(R.id.txtSpecial);
        etQuantity = (EditText) mProductDetailView.findViewById(R.id.etQuantity);
        etSpecialPrice = (EditText) mProductDetailView.findViewById(R.id.etSpecialPrice);
        btnAddToCart = (Button) mProductDetailView.findViewById(R.id.btnAddToCart);
        btnSpecialPrice = (Button) mProductDetailView.findViewById(R.id.btnSpecialPrice);
        // Both buttons are handled in onClick, told apart by view id.
        btnAddToCart.setOnClickListener(this);
        btnSpecialPrice.setOnClickListener(this);

        // getInt gives 0 when the argument is missing; the value is boxed into the Integer field.
        productId = getArguments().getInt(Constants.KEY_PRODUCTID);
        customerId = homeActivity.getCustomerProfile().getCustomerID();
        salesRepProductDetailPresenter = new SalesRepProductDetailPresentorImpl(getActivity(), this);
        salesRepProductDetailPresenter.getProductDetail(productId, customerId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddToCart:
                // The quantity goes as typed, together with the unit, price and special flag of
                // the unit shown.
                salesRepProductDetailPresenter.addToCart(customerId, productId, etQuantity.getText().toString(), mUomId, mPrice, isSpecial);
                break;
            case R.id.btnSpecialPrice:
                // The special price text goes as typed and applies to the unit shown.
                salesRepProductDetailPresenter.addSpecialPrice(customerId, productId, mUomId, etSpecialPrice.getText().toString());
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

    @Override
    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * The unit shown is the one the prices are for; a product without prices takes its first
     * dynamic unit.
     */
    @Override
    public void setProductDetailData(GetProductDetailResponse.Result result) {
        GetProductDetailResponse.Product product = result.getProduct();
        txtProductName.setText(product.getProductName());
        txtProductCode.setText(getString(R.string.sales_rep_product_code, product.getProductCode()));
        txtSupplierName.setText(product.getSupplier());
        txtProductDesc.setText(product.getDescription());
        String uomName;
        // When the product has prices, its own unit, price and special flag are used; otherwise
        // all three come from the first entry of getDynamicUOM.
        if (product.getPrices() != null) {
            mUomId = product.getUOMID();
            uomName = product.getUOMDesc();
            mPrice = product.getPrices().getPrice();
            isSpecial = product.getPrices().isSpecial();
        } else {
            mUomId = product.getDynamicUOM().get(0).getUOMID();
            uomName = product.getDynamicUOM().get(0).getUOMDesc();
            mPrice = product.getDynamicUOM().get(0).getPrice();
            isSpecial = product.getDynamicUOM().get(0).isSpecial();
        }
        // The price is formatted into the amount string resource.
        txtProductPrice.setText(getString(R.string.sales_rep_amount, mPrice));
        txtUom.setText(uomName);
        txtSpecial.setVisibility(isSpecial ? View.VISIBLE : View.GONE);
        // The quantity already in the customer's cart, else 1.
        etQuantity.setText(new DecimalFormat("0.##").format(product.getQuantity() == 0.0f ? 1.0f : product.getQuantity()));
        // Clears any special price typed for an earlier load.
        etSpecialPrice.setText("");
    }

    /**
     * Passes the cart's line count and order value to the activity's cart badge.
     */
    @Override
    public void getCount(Integer count, Double price) {
        ((HomeActivity) getActivity()).setCartCount(count, price);
    }
}

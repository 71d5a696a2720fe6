package com.tortario.android.view;

import com.tortario.android.model.GetProductListResponse;

/**
 * The rep's product search results (SalesRepSearchProduct): searched from HomeActivity's search
 * view, filled by SalesRepSearchProductPresentorImpl.
 */
public interface SalesRepSearchProductView {

    void searchProductList(String searchText);

    void clearSearchProduct();

    void showProgress();

    void hideProgress();

    void setProductList(GetProductListResponse response);

    void showMessage(String message);
}

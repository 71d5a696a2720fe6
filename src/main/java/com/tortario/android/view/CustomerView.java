/*
 * Callbacks to the customer list screens. They hand over adapters for the rep's customers or a
 * parent's child customers, open a pantry or the customer app, and show progress. They also cover
 * paging and search over the list.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.ChildCustomerAdapter;
import com.tortario.android.adapters.SalesRepCustomerAdapter;
import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.GetRepCustomerResponse;

/**
 * Customer list screens: SalesRepCustomerFragment (rep's customers) and ChildCustomerFragment
 * (a parent account's child customers).
 */
public interface CustomerView {

    void showMessage(String message);

    void setAdapter(SalesRepCustomerAdapter salesRepCustomerAdapter, GetRepCustomerResponse mList);

    void setChildAdapter(ChildCustomerAdapter childCustomerAdapter, ChildCustomerResponse mList);

    /**
     * goDefaultPantry takes the chosen customer whole, while goCustomerApp takes only its id and
     * name.
     */
    void goDefaultPantry(GetRepCustomerResponse.Customer customer);

    void goCustomerApp(Integer customerId, String customerName);

    void goSalesRepPantry();

    void goCustomerPantry();

    void showProgress();

    void hideProgress();

    void incrementPage();

    void searchCustomerList(String searchText);

    void clearSearchCustomerList();
}

/*
 * Declares paged customer and child-customer searches plus run number and feature lookups, with
 * results delivered through OnComplete.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.GetRepCustomerResponse;

public interface SalesRepCustomerPresentor {
    void clearAdapter();
    void getRepCustomer(String searchText,int pageSize,int pageIndex,int customerId);
    /**
     * Takes the same paging arguments as getRepCustomer but is keyed by parentId instead of
     * customerId; pageSize comes before pageIndex in both.
     */
    void getChildCustomer(String searchText,int pageSize,int pageIndex,int parentId);

    void getRunNumber(Integer id);
    void getCustomerFeature(Integer id);

       interface OnComplete {

        void onSuccessfullyList(GetRepCustomerResponse response);
        void onChildCustomerSuccessfullyList(ChildCustomerResponse response);
        void onFail(String error);

        void runNumberGetApp();
        void goCustomerApp();

    }



}

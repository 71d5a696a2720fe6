package com.tortario.android.presentor;

import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.GetRepCustomerResponse;

public interface SalesRepCustomerPresentor {
    void clearAdapter();
    /**
     * customerSearch is the third argument here but the last in getChildCustomer, so check the
     * order at call sites.
     */
    void getRepCustomer(String searchText,int pageIndex,int customerSearch,int assignedRepCustomerList);
    void getChildCustomer(String searchText,int pageIndex,int assignedRepChildCustomerList,int customerSearch);

    void getRunNumber(Integer id);
    void getCustomerFeature(Integer id);

       interface OnComplete {

        void onSuccessfullyList(GetRepCustomerResponse response);
        void onChildCustomerSuccessfullyList(ChildCustomerResponse category);
        void onFail(String error);

        /**
         * These two callbacks take no arguments.
         */
        void runNumberGetApp();
        void goCustomerApp();

    }



}

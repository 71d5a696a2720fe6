/*
 * Presenter contract that pages through a product search by text, page index and page size,
 * reporting the results or an error.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetProductListResponse;

public interface SalesRepSearchProductPresentor {

    void getProducts(String searchText, int pageIndex, int pageSize);

    interface OnComplete {
        void onSuccess(GetProductListResponse results);

        void onFail(String error);
    }
}

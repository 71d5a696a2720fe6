package com.tortario.android.presentor;

import com.tortario.android.model.GetProductListResponse;

public interface SalesRepSearchProductPresentor {

    interface OnComplete {
        void onSuccess(GetProductListResponse results);

        void onFail(String error);
    }
}

package com.tortario.android.presentor;

public interface SalesRepPantryListPresentor {

    interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count);
    }
}

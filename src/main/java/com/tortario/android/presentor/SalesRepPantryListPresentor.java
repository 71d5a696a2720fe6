/*
 * Presenter contract that counts the cart of the given customer.
 */
package com.tortario.android.presentor;

public interface SalesRepPantryListPresentor {

    void getCartCount(int customerId);

    interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count);
    }
}

/*
 * Declares the sales rep pantry screen's one server call, the cart count, reported through
 * SalesRepPantryListPresentor.OnCartCountCompleted.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.presentor.SalesRepPantryListPresentor;

public interface SalesRepPantryListInteractor {

    void getCartCount(Activity activity, GetCartCountParam param, SalesRepPantryListPresentor.OnCartCountCompleted onCartCountCompleted);
}

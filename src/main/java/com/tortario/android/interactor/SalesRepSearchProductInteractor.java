/*
 * Declares the sales rep's single product search call, which takes GetProductListParam and reports
 * to SalesRepSearchProductPresentor.OnComplete.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetProductListParam;
import com.tortario.android.presentor.SalesRepSearchProductPresentor;

public interface SalesRepSearchProductInteractor {

    void getProducts(Activity activity, GetProductListParam getProductListParam, SalesRepSearchProductPresentor.OnComplete onComplete);
}

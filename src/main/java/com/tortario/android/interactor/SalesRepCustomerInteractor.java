/*
 * Declares the sales rep's customer calls. Fetching rep customers and child customers share
 * GetRepCustomerParam, and the two feature lookups share GetCustomerFeature. All four report to
 * SalesRepCustomerPresentor.OnComplete, so that callback receives every kind of result.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetRepCustomerParam;
import com.tortario.android.presentor.SalesRepCustomerPresentor;

public interface SalesRepCustomerInteractor {

    void getRepCustomer(Activity activity, GetRepCustomerParam param, SalesRepCustomerPresentor.OnComplete onComplete);

    void getCustomerFeature(Activity activity, GetCustomerFeature features, SalesRepCustomerPresentor.OnComplete onComplete);

    void getRunNumberFeature(Activity activity, GetCustomerFeature features, SalesRepCustomerPresentor.OnComplete onComplete);

    void getChildCustomer(Activity activity, GetRepCustomerParam param, SalesRepCustomerPresentor.OnComplete onComplete);
}

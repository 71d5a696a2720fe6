/*
 * Presenter for the rep's product search. getProducts checks connectivity, shows progress, builds
 * a GetProductListParam and passes it to SalesRepSearchProductInteractorImpl, with this object as
 * the callback. onSuccess and onFail each hide the progress and then give the view either the list
 * or the error text. When offline, only the no-internet message is shown.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.interactor.SalesRepSearchProductInteractor;
import com.tortario.android.interactorimpl.SalesRepSearchProductInteractorImpl;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.presentor.SalesRepSearchProductPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SalesRepSearchProductView;
import com.southernfresh.R;

/**
 * The rep browses the whole range without a customer: the request carries the rep's own id.
 */
public class SalesRepSearchProductPresentorImpl implements SalesRepSearchProductPresentor, SalesRepSearchProductPresentor.OnComplete {

    private Activity activity;
    private SalesRepSearchProductView salesRepSearchProductView;
    private SalesRepSearchProductInteractor salesRepSearchProductInteractor;

    public SalesRepSearchProductPresentorImpl(Activity activity, SalesRepSearchProductView salesRepSearchProductView) {
        this.activity = activity;
        this.salesRepSearchProductView = salesRepSearchProductView;
        // The interactor is created here and kept for the life of the presenter.
        salesRepSearchProductInteractor = new SalesRepSearchProductInteractorImpl();
    }

    @Override
    public void getProducts(String searchText, int pageIndex, int pageSize) {
        if (CommonUtils.isOnline(activity)) {
            salesRepSearchProductView.showProgress();
            GetProductListParam getProductListParam = new GetProductListParam();
            // The customer id is read from the SALES_REP_CUSTOMER_ID preference and is 0 when
            // unset. Categories, filter and special are fixed, so only the search text and paging
            // vary.
            getProductListParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.SALES_REP_CUSTOMER_ID, 0));
            getProductListParam.setMainCategoryID(0);
            getProductListParam.setSubCategoryID(0);
            getProductListParam.setFilterID(0);
            getProductListParam.setSearchtext(searchText);
            getProductListParam.setIsSpecial(false);
            getProductListParam.setPageIndex(pageIndex);
            getProductListParam.setPageSize(pageSize);
            getProductListParam.setIsRepUser(true);
            // The answer comes back on onSuccess or onFail below.
            salesRepSearchProductInteractor.getProducts(activity, getProductListParam, this);
        } else {
            salesRepSearchProductView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccess(GetProductListResponse results) {
        salesRepSearchProductView.hideProgress();
        // The whole response object is passed on; the view picks out the products.
        salesRepSearchProductView.setProductList(results);
    }

    @Override
    public void onFail(String error) {
        salesRepSearchProductView.hideProgress();
        salesRepSearchProductView.showMessage(error);
    }
}

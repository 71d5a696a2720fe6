package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.ChildCustomerAdapter;
import com.tortario.android.adapters.SalesRepCustomerAdapter;
import com.tortario.android.interactor.SalesRepCustomerInteractor;
import com.tortario.android.interactorimpl.SalesRepCustomerInteractorImpl;
import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetRepCustomerParam;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.presentor.SalesRepCustomerPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.view.CustomerView;
import com.southernfresh.R;

/**
 * Presenter for the rep customer list and the child customer list. It is also the interactor's
 * callback. The adapter is built from the first page (index 0) and later pages are appended to it.
 */
public class SalesRepCustomerPresentorImpl implements SalesRepCustomerPresentor, SalesRepCustomerPresentor.OnComplete {

    private Activity activity;
    private CustomerView customerView;
    private SalesRepCustomerInteractor salesRepCustomerInteractor;
    private SalesRepCustomerAdapter salesRepCustomerAdapter;
    private ChildCustomerAdapter childCustomerAdapter;
    // Page index of the last list request; 0 means the reply starts a new list.
    private int pageIndex;

    public SalesRepCustomerPresentorImpl(Activity activity, CustomerView customerView) {
        this.activity = activity;
        this.customerView = customerView;
        salesRepCustomerInteractor = new SalesRepCustomerInteractorImpl();
    }

    @Override
    public void clearAdapter() {
        if (salesRepCustomerAdapter != null) {
            salesRepCustomerAdapter.clearData();
            salesRepCustomerAdapter.notifyDataSetChanged();
        }
        if (childCustomerAdapter != null) {
            childCustomerAdapter.clearData();
            childCustomerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getRepCustomer(String searchText, int pageSize, int pageIndex, int customerId) {
        if (CommonUtils.isOnline(activity)) {
            customerView.showProgress();
            this.pageIndex = pageIndex;
            GetRepCustomerParam getRepCustomerParam = new GetRepCustomerParam();
            getRepCustomerParam.setCustomerID(customerId);
            getRepCustomerParam.setSearchText(searchText);
            getRepCustomerParam.setPageSize(pageSize);
            getRepCustomerParam.setPageIndex(pageIndex);
            salesRepCustomerInteractor.getRepCustomer(activity, getRepCustomerParam, this);
        } else {
            customerView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * Same argument order as getRepCustomer; the last one is the parent customer id.
     */
    @Override
    public void getChildCustomer(String searchText, int pageSize, int pageIndex, int parentId) {
        if (CommonUtils.isOnline(activity)) {
            customerView.showProgress();
            this.pageIndex = pageIndex;
            GetRepCustomerParam getRepCustomerParam = new GetRepCustomerParam();
            getRepCustomerParam.setCustomerID(parentId);
            getRepCustomerParam.setSearchText(searchText);
            getRepCustomerParam.setPageSize(pageSize);
            getRepCustomerParam.setPageIndex(pageIndex);
            salesRepCustomerInteractor.getChildCustomer(activity, getRepCustomerParam, this);
        } else {
            customerView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getRunNumber(Integer id) {
        GetCustomerFeature getCustomerFeature = new GetCustomerFeature();
        getCustomerFeature.setCustomerID(id);
        salesRepCustomerInteractor.getRunNumberFeature(activity, getCustomerFeature, this);
    }

    @Override
    public void getCustomerFeature(Integer id) {
        GetCustomerFeature getCustomerFeature = new GetCustomerFeature();
        getCustomerFeature.setCustomerID(id);
        salesRepCustomerInteractor.getCustomerFeature(activity, getCustomerFeature, this);
    }

    @Override
    public void onSuccessfullyList(GetRepCustomerResponse response) {
        if (pageIndex == 0) {
            // setAdapter hides the progress.
            salesRepCustomerAdapter = new SalesRepCustomerAdapter(activity, response.getResult().getCustomers(), customerView);
            customerView.setAdapter(salesRepCustomerAdapter, response);
        } else {
            salesRepCustomerAdapter.addItem(response.getResult().getCustomers());
            customerView.hideProgress();
        }
        customerView.incrementPage();
    }

    @Override
    public void onChildCustomerSuccessfullyList(ChildCustomerResponse response) {
        if (pageIndex == 0) {
            // setChildAdapter hides the progress.
            childCustomerAdapter = new ChildCustomerAdapter(activity, response.getResult().getChildCustomers(), customerView);
            customerView.setChildAdapter(childCustomerAdapter, response);
        } else {
            childCustomerAdapter.addItem(response.getResult().getChildCustomers());
            customerView.hideProgress();
        }
        customerView.incrementPage();
    }

    /**
     * An empty later page only ends the paging: the view keeps its list and its loading flag
     * stays set, so no further page is asked for.
     */
    @Override
    public void onFail(String error) {
        customerView.hideProgress();
        if (pageIndex == 0) {
            customerView.showMessage(error);
        }
    }

    /**
     * The interactor has stored the run number. goDefaultPantry has already opened the pantry, so
     * opening it here again would put a second pantry on the back stack.
     */
    @Override
    public void runNumberGetApp() {
    }

    @Override
    public void goCustomerApp() {
        customerView.goCustomerPantry();
    }
}

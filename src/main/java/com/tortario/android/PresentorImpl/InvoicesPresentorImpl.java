/*
 * Both requests read the customer id from the CUSTOMER_ID preference, with 0 if it is unset, and
 * run only when online. When offline, the view gets the no-internet text and no spinner is shown.
 * The list answer arrives in getInvoicesListSuccessfully, which wraps it in an InvoicesAdapter
 * that also receives the view. The copy request answers through onRequestForInvoicesSuccessfully
 * or fail.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.InvoicesAdapter;
import com.tortario.android.interactor.InvoicesInteractor;
import com.tortario.android.interactorimpl.InvoicesInteractorImpl;
import com.tortario.android.model.GetInvoicesParam;
import com.tortario.android.model.GetInvoicesResponse;
import com.tortario.android.presentor.InvoicesPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.InvoicesView;
import com.southernfresh.R;

import java.util.List;

/**
 * Lists the current customer's invoices, and asks the server for copies of the chosen ones
 * (the same call with their InvoiceIDs).
 */
public class InvoicesPresentorImpl implements InvoicesPresentor, InvoicesPresentor.OnGetInvoicesCompleted, InvoicesPresentor.OnRequestForInvoices {

    private Activity activity;
    private InvoicesView invoicesView;
    private InvoicesInteractor invoicesInteractor;

    public InvoicesPresentorImpl(Activity activity, InvoicesView invoicesView) {
        this.activity = activity;
        this.invoicesView = invoicesView;
        invoicesInteractor = new InvoicesInteractorImpl();
    }

    @Override
    public void getInvoicesList() {
        if (CommonUtils.isOnline(activity)) {
            invoicesView.showProgress();
            GetInvoicesParam getInvoicesParam = new GetInvoicesParam();
            getInvoicesParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            invoicesInteractor.getInvoicesList(activity, getInvoicesParam, this);
        } else {
            invoicesView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void requestInvoices(Integer[] invoiceIds) {
        if (CommonUtils.isOnline(activity)) {
            invoicesView.showProgress();
            GetInvoicesParam getInvoicesParam = new GetInvoicesParam();
            getInvoicesParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            // The selected ids are what set this request apart from the list request, which builds
            // the same param type. The array is handed over as given, so an empty or null array
            // reaches the interactor unchanged.
            getInvoicesParam.setInvoiceID(invoiceIds);
            invoicesInteractor.requestInvoices(activity, getInvoicesParam, this);
        } else {
            invoicesView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getInvoicesListSuccessfully(List<GetInvoicesResponse.Result> results) {
        invoicesView.hideProgress();
        // A new adapter is built for each successful load, so a reload replaces the whole list
        // instead of adding to it.
        invoicesView.setAdapter(new InvoicesAdapter(activity, results, invoicesView));
    }

    @Override
    public void getInvoicesListFail(String error) {
        // A failed list load goes to errorMessage, not to showMessage, which the copy request
        // uses.
        invoicesView.errorMessage(error);
    }

    @Override
    public void onRequestForInvoicesSuccessfully(String message) {
        invoicesView.hideProgress();
        invoicesView.showMessage(message);
    }

    @Override
    public void fail() {
        invoicesView.hideProgress();
        // The failure callback of the copy request carries no server text, so the view shows a
        // fixed string resource.
        invoicesView.showMessage(activity.getString(R.string.request_invoices_fail));
    }
}

/*
 * Declares the two invoice calls, fetching the invoice list and requesting invoices. Both take
 * GetInvoicesParam but report to separate InvoicesPresentor callbacks.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetInvoicesParam;
import com.tortario.android.presentor.InvoicesPresentor;

public interface InvoicesInteractor {

    void getInvoicesList(Activity activity, GetInvoicesParam param, InvoicesPresentor.OnGetInvoicesCompleted onGetInvoicesCompleted);

    void requestInvoices(Activity activity, GetInvoicesParam param, InvoicesPresentor.OnRequestForInvoices onRequestForInvoices);
}

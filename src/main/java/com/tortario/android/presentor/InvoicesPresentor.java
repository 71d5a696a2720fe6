/*
 * Presenter contract for invoices: fetching the list reports through OnGetInvoicesCompleted, and
 * requesting invoices by their ids reports through OnRequestForInvoices, whose failure carries no
 * message.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetInvoicesResponse;

import java.util.List;

public interface InvoicesPresentor {

    void getInvoicesList();

    void requestInvoices(Integer[] invoiceIds);

    interface OnGetInvoicesCompleted {
        void getInvoicesListSuccessfully(List<GetInvoicesResponse.Result> results);

        void getInvoicesListFail(String error);
    }

    interface OnRequestForInvoices {
        void onRequestForInvoicesSuccessfully(String message);

        void fail();
    }
}

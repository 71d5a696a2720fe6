package com.tortario.android.view;

import com.tortario.android.adapters.InvoicesAdapter;

/**
 * Invoices screen (InvoicesFragment): the customer's invoices, copies of chosen ones on request,
 * and one invoice's PDF.
 */
public interface InvoicesView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void errorMessage(String message);

    void setAdapter(InvoicesAdapter invoicesAdapter);

    void goPdf(String pdfPath, String invoiceNumber);
}

package com.tortario.android.model;

import lombok.Data;

@Data
public class GetInvoicesParam {
    Integer CustomerID;
    /**
     * Invoices to send copies of; null or empty lists the invoices instead.
     */
    Integer[] InvoiceID;
}

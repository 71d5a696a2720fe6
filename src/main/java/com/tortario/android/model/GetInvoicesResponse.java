/*
 * Gson target for the invoice reply: a response code, a message and one Result per invoice, with
 * its number, date, amount and PDF path.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class GetInvoicesResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public List<Result> result;

    @Data
    public class Result {

        @SerializedName("InvoiceID")
        @Expose
        public Integer invoiceID;
        @SerializedName("InvoiceNumber")
        @Expose
        public String invoiceNumber;
        /**
         * The date stays the server's text and is never parsed here.
         */
        @SerializedName("InvoiceDate")
        @Expose
        public String invoiceDate;
        /**
         * A Double, so a missing amount stays null and must be checked before unboxing.
         */
        @SerializedName("Amount")
        @Expose
        public Double amount;
        @SerializedName("PdfPath")
        @Expose
        public String pdfPath;

    }

}

/*
 * Customer feature reply. Under one Result, Gson fills contact details, a PDF file entry, customer
 * details, a block of feature switches and delivery charge messages. All nested types are
 * non-static inner classes of this response, so code outside it needs an instance to build one, as
 * in response.new ContactDetail().
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class GetCustomerFeatureResponse {

    /**
     * responseCode is text, so a check for success compares strings such as "200".
     */
    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Result")
    @Expose
    public Result result;

    @Data
    public class Result {

        /**
         * Lists and objects left out of the JSON stay null, while an empty array gives an empty
         * list, so callers check for null before iterating.
         */
        @SerializedName("ContactDetails")
        @Expose
        public List<ContactDetail> contactDetails;
        /**
         * A single object rather than a list, carrying one PDF file string.
         */
        @SerializedName("PDFDetails")
        @Expose
        public PDFDetails pDFDetails;
        @SerializedName("CustomerDetails")
        @Expose
        public List<CustomerDetail> customerDetails;
        @SerializedName("CustomerFeatures")
        @Expose
        public CustomerFeatures customerFeatures;
        @SerializedName("DeliveryCharges")
        @Expose
        public List<DeliveryCharge> deliveryCharges;

    }

    @Data
    public class ContactDetail {

        @SerializedName("Name")
        @Expose
        public String name;
        @SerializedName("Phone")
        @Expose
        public String phone;
        @SerializedName("Email")
        @Expose
        public String email;

    }

    @Data
    public class PDFDetails {

        @SerializedName("PdfFile")
        @Expose
        public String pdfFile;

    }

    @Data
    public class CustomerDetail {

        /**
         * Boxed, so it is null when missing and must be checked before unboxing; the run number is
         * kept as text.
         */
        @SerializedName("DebtorOnHold")
        @Expose
        public Boolean debtorOnHold;
        @SerializedName("RunNo")
        @Expose
        public String runNo;

    }

    @Data
    public class CustomerFeatures {

        /**
         * Every switch in this block is a primitive boolean, so one the server leaves out reads
         * false rather than null.
         */
        @SerializedName("BrowsingEnabledForHoldCust")
        @Expose
        public boolean browsingEnabledForHoldCust;
        @SerializedName("AddItemToDefaultPantry")
        @Expose
        public boolean addItemToDefaultPantry;
        @SerializedName("AddItemToPantry")
        @Expose
        public boolean addItemToPantry;
        @SerializedName("CopyPantryEnabled")
        @Expose
        public boolean copyPantryEnabled;
        @SerializedName("FreightChargeApplicable")
        @Expose
        public boolean freightChargeApplicable;
        @SerializedName("HighlightStock")
        @Expose
        public boolean highlightStock;
        /**
         * PascalCase so Lombok names the getter isIsAllowDecimal().
         */
        @SerializedName("IsAllowDecimal")
        @Expose
        public boolean IsAllowDecimal;
        @SerializedName("MOQ")
        @Expose
        public boolean mOQ;
        @SerializedName("MaxOQ")
        @Expose
        public boolean maxOQ;
        @SerializedName("PONumber")
        @Expose
        public boolean pONumber;
        @SerializedName("PantryList")
        @Expose
        public boolean pantryList;
        @SerializedName("PantrySorting")
        @Expose
        public boolean pantrySorting;
        @SerializedName("SaveOrder")
        @Expose
        public boolean saveOrder;
        @SerializedName("SearchProduct")
        @Expose
        public boolean searchProduct;
        @SerializedName("ShowPrice")
        @Expose
        public boolean showPrice;
        @SerializedName("ShowProductLongDetail")
        @Expose
        public boolean showProductLongDetail;
        @SerializedName("ShowStock")
        @Expose
        public boolean showStock;
        @SerializedName("ShowSupplier")
        @Expose
        public boolean showSupplier;

    }

    @Data
    public class DeliveryCharge {

        /**
         * Key and field keep the FrightMessage spelling; changing the SerializedName value would
         * stop Gson filling it.
         */
        @SerializedName("FrightMessage")
        @Expose
        public String frightMessage;

    }

}

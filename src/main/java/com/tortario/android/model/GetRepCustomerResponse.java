/*
 * Gson target for a page of customers. Result holds the Customer list and totalPages, plus a
 * country-wide flag, a default delivery date and day, and run numbers. Each Customer is only an id
 * and a name.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class GetRepCustomerResponse {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public Result result;

    /**
     * Delivery date and day stay as the server's text, and countryWide is a Boolean that is null
     * when absent.
     */
    @Data
    public class Result {

        @SerializedName("Customers")
        @Expose
        public List<Customer> customers;
        @SerializedName("TotalPages")
        @Expose
        public Integer totalPages;
        @SerializedName("CountryWide")
        @Expose
        public Boolean countryWide;
        @SerializedName("DefaultDeliveryDate")
        @Expose
        public String defaultDeliveryDate;
        @SerializedName("DefaultDeliveryDay")
        @Expose
        public String defaultDeliveryDay;
        /**
         * Declared as ArrayList rather than List, so callers get ArrayList methods without a cast.
         */
        @SerializedName("RunNumbers")
        @Expose
        public ArrayList<String> runNumbers;

    }

    /**
     * Only two wrapper fields, both null when missing.
     */
    @Data
    public class Customer {

        @SerializedName("CustomerID")
        @Expose
        public Integer customerID;
        @SerializedName("CustomerName")
        @Expose
        public String customerName;

    }

}

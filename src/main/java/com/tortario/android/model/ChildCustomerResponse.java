/*
 * Holds the child customers reply: a Result pairs a TotalPages count with a ChildCustomers list,
 * and each list entry is a customer id and name.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class ChildCustomerResponse {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public Result result;

    @Data
    public class Result {

        @SerializedName("TotalPages")
        @Expose
        public Integer totalPages;
        @SerializedName("ChildCustomers")
        @Expose
        public List<ChildCustomer> childCustomers;

    }

    /**
     * ChildCustomer is declared beside Result, not inside it, though only Result's list uses it.
     */
    @Data
    public class ChildCustomer {
        @SerializedName("CustomerID")
        @Expose
        public Integer customerID;
        @SerializedName("CustomerName")
        @Expose
        public String customerName;
    }

}

/*
 * Gson target for one order's detail: a message and a list of product lines. Each line repeats
 * order-level values such as the order number, delivery date, PO number, comment and address. Any
 * of them can be read from whichever line is at hand.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class GetOrderDetailResponse {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public List<Result> result;

    /**
     * Both numeric ids and quantity are wrapper types, so any key missing from the JSON leaves
     * null, not zero.
     */
    @Data
    public class Result {

        @SerializedName("OrderNumber")
        @Expose
        public String orderNumber;
        @SerializedName("ProductID")
        @Expose
        public Integer productID;
        @SerializedName("ProductCode")
        @Expose
        public String productCode;
        @SerializedName("ProductName")
        @Expose
        public String productName;
        @SerializedName("Quantity")
        @Expose
        public Float quantity;
        @SerializedName("UOMID")
        @Expose
        public Integer uOMID;
        @SerializedName("UOMDesc")
        @Expose
        public String uOMDesc;
        @SerializedName("Price")
        @Expose
        public Double price;
        /**
         * The date is kept as the server's text and is not parsed here.
         */
        @SerializedName("DeliveryDate")
        @Expose
        public String deliveryDate;
        @SerializedName("PONumber")
        @Expose
        public String pONumber;
        @SerializedName("Comment")
        @Expose
        public String comment;
        @SerializedName("Address")
        @Expose
        public String address;

    }

}

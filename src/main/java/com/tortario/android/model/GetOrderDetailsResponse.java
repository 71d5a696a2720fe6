/*
 * Gson target for order details: a message and a list of lines, each giving order id, product,
 * quantity, unit and price. Unlike GetOrderDetailResponse, a line carries no order number, address
 * or comment.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class GetOrderDetailsResponse {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public List<Result> result;

    /**
     * Each field is a wrapper or String, so absent JSON keys leave null.
     */
    @Data
    public class Result {

        @SerializedName("OrderID")
        @Expose
        public Integer orderID;
        @SerializedName("ProductID")
        @Expose
        public Integer productID;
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

    }

}

/*
 * Gson target for a page of order history: a message and one Result per order, giving its ids,
 * number, dates, total, status, PO number, comment, address and customer name.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class GetOrderHistoryResponse {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public List<Result> result;

    @Data
    public class Result {

        /**
         * Each row carries both cartID and orderID. These match the CartID that
         * GetOrderDetailParam takes and the OrderID that GetOrderDetailsParam takes.
         */
        @SerializedName("CartID")
        @Expose
        public Integer cartID;
        @SerializedName("OrderID")
        @Expose
        public Integer orderID;
        @SerializedName("OrderNumber")
        @Expose
        public String orderNumber;
        /**
         * Order and delivery dates stay as the server's text and are not parsed here.
         */
        @SerializedName("OrderDate")
        @Expose
        public String orderDate;
        @SerializedName("DeliveryDate")
        @Expose
        public String deliveryDate;
        @SerializedName("OrderTotal")
        @Expose
        public Double orderTotal;
        @SerializedName("OrderStatus")
        @Expose
        public String orderStatus;
        @SerializedName("PONumber")
        @Expose
        public String pONumber;
        @SerializedName("Comment")
        @Expose
        public String comment;
        @SerializedName("Address")
        @Expose
        public String address;
        @SerializedName("CustomerName")
        @Expose
        public String customerName;

    }

}

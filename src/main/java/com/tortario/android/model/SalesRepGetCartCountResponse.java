/*
 * Gson target for a cart-count reply: a response code and a Result with item count, total price
 * and cart id. It has no message field.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SalesRepGetCartCountResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Result")
    @Expose
    public Result result;

    /**
     * count and totalPrice have the same Integer and Double types as
     * CategoryPresentor.OnCartCountCompleted takes.
     */
    @Data
    public class Result {

        @SerializedName("Count")
        @Expose
        public Integer count;
        @SerializedName("TotalPrice")
        @Expose
        public Double totalPrice;
        @SerializedName("CartID")
        @Expose
        public Integer cartID;

    }

}

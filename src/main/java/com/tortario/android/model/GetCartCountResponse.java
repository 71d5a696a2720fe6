/*
 * Gson maps the cart count reply's JSON keys onto these fields: a response code, a message and a
 * nested result holding item count and cart total.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetCartCountResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public Result result;

    @Data
    public class Result {

        /**
         * Boxed fields stay null when the reply omits a key, so check before unboxing.
         */
        @SerializedName("Count")
        @Expose
        public Integer count;
        @SerializedName("CartTotal")
        @Expose
        public Float cartTotal;

    }

}

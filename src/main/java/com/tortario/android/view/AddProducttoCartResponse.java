package com.tortario.android.view;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Response of the add-to-cart call. It is a Gson model, although it lives in the view package.
 */
@Data
public class AddProducttoCartResponse {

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

        @SerializedName("CartID")
        @Expose
        public Integer cartID;

    }

}

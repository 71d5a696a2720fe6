/*
 * Gson target for a page of latest or special products: a message, plus a Result with products and
 * paging totals.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class LatestSpecialResponse {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public Result result;

    @Data
    public class Result {

        /**
         * Uses GetProductListResponse.Product, so these items are Serializable and carry the same
         * fields as the ordinary product list.
         */
        @SerializedName("Products")
        @Expose
        public List<GetProductListResponse.Product> products;
        @SerializedName("TotalPages")
        @Expose
        public Integer totalPages;
        @SerializedName("TotalResults")
        @Expose
        public Integer totalResults;

    }

}

/*
 * Gson target for a product's stock by warehouse. Result holds a list of warehouse names with
 * their stock quantities.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class GetWareHouseItemAvailResponse {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public Result result;

    @Data
    public class Result {

        @SerializedName("Warehouses")
        @Expose
        public List<Warehouse> warehouses;

    }

    /**
     * Stock is a Float wrapper, null when the reply omits it.
     */
    @Data
    public class Warehouse {

        @SerializedName("WarehouseName")
        @Expose
        public String warehouseName;
        @SerializedName("StockQuantity")
        @Expose
        public Float stockQuantity;

    }

}

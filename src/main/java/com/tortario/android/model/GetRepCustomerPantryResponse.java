/*
 * Gson target for a rep's view of a customer's pantry lists: a message and a list of id and name
 * pairs. It has the same shape as GetFavouriteListResponse.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class GetRepCustomerPantryResponse {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public List<Result> result;

    /**
     * Both fields are wrappers, so any absent key leaves null.
     */
    @Data
    public class Result {

        @SerializedName("PantryListID")
        @Expose
        public Integer pantryListID;
        @SerializedName("PantryListName")
        @Expose
        public String pantryListName;

    }

}

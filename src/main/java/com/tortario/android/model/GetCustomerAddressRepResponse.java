/*
 * Gson fills message and the address list. The list stays null when Result is absent and is empty
 * for an empty JSON array.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

/**
 * Reuses GetCustomerAddressesResponse.Result, the list type SalesRepCartPresentor.OnAddressCompleted takes.
 */
@Data
public class GetCustomerAddressRepResponse {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public List<GetCustomerAddressesResponse.Result> result;

}

/*
 * Gson reads the error_description key of an error reply into a single string.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ErrorResponse {

    @SerializedName("error_description")
    @Expose
    public String error_description;

}

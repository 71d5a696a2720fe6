/*
 * Reply to a reset; ChangeForgotPasswordIntractorImpl counts responseCode "200" as success and
 * otherwise shows message.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ChangeForgotPasswordResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;

}

package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LatestSpecialResponse {

    @SerializedName("Result")
    @Expose
    public Result result;

    @Data
    public class Result {
    }

}

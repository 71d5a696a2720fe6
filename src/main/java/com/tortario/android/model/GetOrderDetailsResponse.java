package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class GetOrderDetailsResponse {

    @SerializedName("Result")
    @Expose
    public List<Result> result;

    @Data
    public class Result {
    }

}

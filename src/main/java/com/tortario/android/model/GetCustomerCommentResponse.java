package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetCustomerCommentResponse {

    @Data
    public class Result {

        @SerializedName("CommentDescription")
        @Expose
        public String commentDescription;
        @SerializedName("CommentID")
        @Expose
        public Integer commentID;

    }

}

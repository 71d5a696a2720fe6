/*
 * Comment reply. CustomerCommentInteractorImpl needs responseCode "200" and a non-null Result, and
 * it passes back that Result's description and id as the saved comment.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetCustomerCommentResponse {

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

        @SerializedName("CommentDescription")
        @Expose
        public String commentDescription;
        @SerializedName("CommentID")
        @Expose
        public Integer commentID;

    }

}

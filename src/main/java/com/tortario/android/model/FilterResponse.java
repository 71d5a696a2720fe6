/*
 * Filter list reply: Gson fills each Result's id and name from the JSON, and the app adds display
 * state to the same objects.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class FilterResponse {

    @SerializedName("Result")
    @Expose
    public List<Result> result;

    @Data
    public class Result {

        @SerializedName("FilterID")
        @Expose
        public Integer filterID;
        @SerializedName("FilterName")
        @Expose
        public String filterName;

        /**
         * Set by the app, not read from JSON; likewise showing and selected.
         */
        public Integer count;
        /**
         * Both are primitive, so they start false; count starts null until set.
         */
        public boolean showing;
        public boolean selected;

    }

}

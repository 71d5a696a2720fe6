/*
 * Gson target for the category tree. Each Result is a category with an id, a name and its
 * SubCategories list of id and name pairs.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class ProductCategoriesReponse {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public List<Result> result;

    @Data
    public class Result {

        @SerializedName("CategoryID")
        @Expose
        public Integer categoryID;
        @SerializedName("CategoryName")
        @Expose
        public String categoryName;
        /**
         * It stays null, not empty, when a category has no "SubCategories" key.
         */
        @SerializedName("SubCategories")
        @Expose
        public List<SubCategory> subCategories;

    }

    @Data
    public class SubCategory {

        @SerializedName("SubCategoryID")
        @Expose
        public Integer subCategoryID;
        @SerializedName("SubCategoryName")
        @Expose
        public String subCategoryName;

    }

}

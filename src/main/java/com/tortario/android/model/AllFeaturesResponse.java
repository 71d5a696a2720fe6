/*
 * Gson target for the app-wide feature switches and the currency, all nested under one Result
 * object. Lombok generates accessors from each field name as written, so the boxed flags get
 * getters such as getIsShowContactDetails().
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class AllFeaturesResponse {

    @SerializedName("Result")
    @Expose
    public Result result;

    @Data
    public class Result {

        /**
         * Currency arrives as text and is null when absent.
         */
        @SerializedName("Currency")
        @Expose
        public String currency;
        /**
         * These Boolean flags, down to isShowProductHistory, are boxed. A key missing from the
         * JSON leaves null, and testing that null in a condition throws NullPointerException,
         * whereas the three primitive flags below read false.
         */
        @SerializedName("IsShowContactDetails")
        @Expose
        public Boolean isShowContactDetails;
        @SerializedName("IsRepProductBrowsing")
        @Expose
        public Boolean isRepProductBrowsing;
        @SerializedName("IsAdvancedPantry")
        @Expose
        public Boolean isAdvancedPantry;
        @SerializedName("IsHighlightRewardItem")
        @Expose
        public Boolean isHighlightRewardItem;
        @SerializedName("IsItemEnquiryPopup")
        @Expose
        public Boolean isItemEnquiryPopup;
        @SerializedName("IsMultipleAddresses")
        @Expose
        public Boolean isMultipleAddresses;
        @SerializedName("IsNonFoodVersion")
        @Expose
        public Boolean isNonFoodVersion;
        @SerializedName("IsPictureViewEnabled")
        @Expose
        public Boolean isPictureViewEnabled;
        @SerializedName("IsShowProductClasses")
        @Expose
        public Boolean isShowProductClasses;
        @SerializedName("IsShowProductHistory")
        @Expose
        public Boolean isShowProductHistory;
        /**
         * PascalCase so Lombok names the getter isIsDatePickerEnabled(); likewise the two below.
         */
        @SerializedName("IsDatePickerEnabled")
        @Expose
        public boolean IsDatePickerEnabled;
        @SerializedName("IsShowQuantityPopup")
        @Expose
        public boolean IsShowQuantityPopup;
        @SerializedName("IsThumbnail")
        @Expose
        public boolean IsThumbnail;

    }

}

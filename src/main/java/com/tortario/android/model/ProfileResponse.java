/*
 * Gson target for the profile reply: a message and a list of profile entries. Each entry gives
 * first name, sales rep, phone, business name, debtor-on-hold flag and a list of messages.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.List;

@Data
public class ProfileResponse {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public List<Result> result;

    @Data
    public class Result {

        @SerializedName("Firstname")
        @Expose
        public String firstname;
        @SerializedName("Salesrep")
        @Expose
        public String salesrep;
        @SerializedName("Phone")
        @Expose
        public String phone;
        @SerializedName("BusinessName")
        @Expose
        public String businessName;
        /**
         * A Boolean wrapper: null when absent, so test it for null before treating it as true or
         * false.
         */
        @SerializedName("DebtorOnHold")
        @Expose
        public Boolean debtorOnHold;
        @SerializedName("Messages")
        @Expose
        public List<String> messages;

    }

}

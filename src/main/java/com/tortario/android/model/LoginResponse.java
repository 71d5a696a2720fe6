/*
 * Gson target for the login reply: an access token or error description, plus the role, user id,
 * customer id, parent flag and name.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LoginResponse {

    /**
     * The field keeps the snake-case name, so Lombok's accessor is getAccess_token().
     */
    @SerializedName("access_token")
    @Expose
    public String access_token;
    @SerializedName("error_description")
    @Expose
    public String error_description;
    @SerializedName("Role")
    @Expose
    public String role;
    @SerializedName("UserID")
    @Expose
    public String userID;
    @SerializedName("CustomerID")
    @Expose
    public Integer customerID;
    /**
     * A primitive, so Lombok's accessor is isParent(), and an absent key reads as false.
     */
    @SerializedName("IsParent")
    @Expose
    public boolean parent;
    @SerializedName("Name")
    @Expose
    public String name;

}

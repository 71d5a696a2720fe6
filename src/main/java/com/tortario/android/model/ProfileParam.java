/*
 * Holds the user id, customer id and rep-user flag for a profile request.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class ProfileParam {
    String UserID;
    Integer CustomerID;
    boolean IsRepUser;

}

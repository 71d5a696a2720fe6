/*
 * Holds the user name, password, grant-type text and device token and type sent to log in.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class LoginParam {
    String UserName;
    String Password;
    String GrentType;
    String DeviceToken;
    String DeviceType;

}

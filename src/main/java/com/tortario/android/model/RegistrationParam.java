/*
 * Registration request values; Lombok @Data generates their getters, setters, equals, hashCode and
 * toString.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class RegistrationParam {
    String Email;
    String Password;
    String ConfirmPassword;
    String FirstName;
    String LastName;
    String DeviceToken;
    String DeviceType;
    int UserTypeID;
    String UserName;
    String Phone;
    String BusinessName;

}

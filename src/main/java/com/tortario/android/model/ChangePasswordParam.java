/*
 * Request body with the old password, the new one and Eid.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class ChangePasswordParam {
    String Oldpwd;
    String Newpwd;
    String Eid;

}

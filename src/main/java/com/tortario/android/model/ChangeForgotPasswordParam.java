/*
 * Request body with a new password, its confirmation and the reset token.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class ChangeForgotPasswordParam {
    String NewPassword;
    String ConfirmPassword;
    String ResetToken;

}

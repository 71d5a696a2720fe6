/*
 * Presenter contract for login; validate takes the user name and password fields with their
 * layouts. OnLoginResponse reports the signed-in user's ids, type, role and parent flag, the
 * customer's features, or an error.
 */
package com.tortario.android.presentor;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.tortario.android.model.GetCustomerFeatureResponse;

public interface LoginPresentor {

    void validate(EditText userName, EditText password, TextInputLayout userNameLayout, TextInputLayout passwordLayout);

    interface OnLoginResponse {
        void onSuccessfullyLogin(String userId, Integer customerId, int userType, String role, boolean isParent);

        void onFail(String error);

        void onSuceess(GetCustomerFeatureResponse getCustomerFeature);

        void onGetAllFeatures();
    }
}

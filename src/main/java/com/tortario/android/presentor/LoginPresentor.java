package com.tortario.android.presentor;

import com.tortario.android.model.GetCustomerFeatureResponse;

public interface LoginPresentor {

    interface OnLoginResponse {
        void onSuccessfullyLogin(String userId, Integer customerId, int userType, String role, boolean isParent);

        void onFail(String error);

        void onSuceess(GetCustomerFeatureResponse getCustomerFeature);
    }
}

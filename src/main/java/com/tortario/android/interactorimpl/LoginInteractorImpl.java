/*
 * Signs the user in and loads the feature settings the app keeps after login. login sends the
 * credentials and device details. On a token it saves session values in preferences, then tells
 * the presenter whether the user is a sales rep or a customer. getCustomerFeature and
 * getAllFeatures each fetch a feature response, store the whole object in the "PEOPLE_PREFERENCES"
 * store under their own key, and only then notify the listener. Every method replies on the same
 * OnLoginResponse listener.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.LoginInteractor;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.ErrorResponse;
import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.LoginParam;
import com.tortario.android.model.LoginResponse;
import com.tortario.android.presentor.LoginPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginInteractorImpl implements LoginInteractor {

    @Override
    public void login(final Activity activity, final LoginParam loginParam, final LoginPresentor.OnLoginResponse onLoginResponse) {

        // The five credential and device fields are passed as separate arguments, and the reply
        // arrives asynchronously.
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .login(loginParam.getUserName(), loginParam.getPassword(), loginParam.getGrentType(),
                        loginParam.getDeviceToken(), loginParam.getDeviceType(), new Callback<LoginResponse>() {
                            @Override
                            public void success(LoginResponse loginResponse, Response response) {
                                // A non-null access token is the only test of a successful login.
                                // Without a token, the server's error_description goes to onFail.
                                if (loginResponse.getAccess_token() != null) {
                                    // Stored first: the next requests send the new token.
                                    PreferenceHandler.writeString(activity, "TOKEN", loginResponse.getAccess_token());
                                    // The user ID arrives as a string and is stored twice, as an
                                    // int and as a string. A non-numeric ID makes parseInt throw a
                                    // NumberFormatException before the later values are written.
                                    PreferenceHandler.writeInteger(activity, "USER_ID", Integer.parseInt(loginResponse.getUserID()));
                                    PreferenceHandler.writeString(activity, PreferenceHandler.UID, loginResponse.getUserID());
                                    // The stored email is the name the user typed, not a value
                                    // from the response.
                                    PreferenceHandler.writeString(activity, "USER_EMAIL", loginParam.getUserName());
                                    PreferenceHandler.writeString(activity, "USER_NAME", loginResponse.getName());
                                    PreferenceHandler.writeString(activity, PreferenceHandler.USER_TYPE, loginResponse.getRole());
                                    // A role equal to KES_SALES_REP maps to the sales-rep user
                                    // type; every other role maps to customer. Both paths pass the
                                    // raw role and the parent flag along.
                                    if (loginResponse.getRole().equals(Constants.KES_SALES_REP))
                                        onLoginResponse.onSuccessfullyLogin(loginResponse.getUserID(), loginResponse.getCustomerID(), Constants.KEY_USER_TYPE_SALES_REP, loginResponse.getRole(), loginResponse.isParent());
                                    else
                                        onLoginResponse.onSuccessfullyLogin(loginResponse.getUserID(), loginResponse.getCustomerID(),
                                                Constants.KEY_USER_TYPE_CUSTOMER, loginResponse.getRole(), loginResponse.isParent());
                                } else
                                    onLoginResponse.onFail(loginResponse.getError_description());

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // A non-null response means the server answered with an error
                                // status, so its body may hold an error description. With no
                                // response (for example, no connection), the generic server_error
                                // text is shown.
                                if (error.getResponse() != null) {
                                    try {
                                        // The error body is parsed as an ErrorResponse. If parsing
                                        // fails, or the parsed object causes an exception, the
                                        // catch block falls back to server_error, so onFail is
                                        // called exactly once on this path.
                                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                                        onLoginResponse.onFail(errorResponse.getError_description());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onLoginResponse.onFail(activity.getString(R.string.server_error));
                                    }
                                } else {
                                    onLoginResponse.onFail(activity.getString(R.string.server_error));
                                }

                            }
                        });


    }


    @Override
    public void getCustomerFeature(final Activity activity, GetCustomerFeature feature, final LoginPresentor.OnLoginResponse onLoginResponse) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getCustomerFeature(feature, new Callback<GetCustomerFeatureResponse>() {
                    @Override
                    public void success(GetCustomerFeatureResponse getCustomerFeatureResponse, Response response) {
                        // This is an exact match on "200", unlike the contains checks in the other
                        // interactors. Any other code is reported with the local server_error
                        // text, not the server's message.
                        if (getCustomerFeatureResponse.getResponseCode().equals("200")) {
                            // The response is written before onSuceess is called, so the listener
                            // can already read KEY_CUSTOMER_FAETURE from preferences.
                            Utilities.getInstance(activity).writeObjectOnSharedPreference("PEOPLE_PREFERENCES", getCustomerFeatureResponse, PreferenceHandler.KEY_CUSTOMER_FAETURE);
                            onLoginResponse.onSuceess(getCustomerFeatureResponse);
                        } else {
                            onLoginResponse.onFail(activity.getString(R.string.server_error));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onLoginResponse.onFail(activity.getString(R.string.server_error));
                    }
                });
    }

    /**
     * Fetches the feature switches the screens read from KEY_FEATURE and stores them there.
     */
    @Override
    public void getAllFeatures(final Activity activity, GetCustomerFeature feature, final LoginPresentor.OnLoginResponse onLoginResponse) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getAllFeatures(feature, new Callback<AllFeaturesResponse>() {
                    @Override
                    public void success(AllFeaturesResponse allFeaturesResponse, Response response) {
                        // The response is stored and onGetAllFeatures is called for any successful
                        // HTTP reply; no response code or content is checked. The write comes
                        // first, so listeners find the new features under KEY_FEATURE.
                        Utilities.getInstance(activity).writeObjectOnSharedPreference("PEOPLE_PREFERENCES", allFeaturesResponse, PreferenceHandler.KEY_FEATURE);
                        onLoginResponse.onGetAllFeatures();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onLoginResponse.onFail(activity.getString(R.string.server_error));
                    }
                });
    }

}

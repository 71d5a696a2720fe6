/*
 * Loads a sales rep's customers and child customers, and fetches per-customer feature data,
 * reporting to one SalesRepCustomerPresentor.OnComplete listener. Each method builds a proxy for
 * the fixed host, sends one asynchronous request and returns. For the feature calls, the callback
 * first writes the reply into shared preferences before calling the listener. Two methods share
 * the getCustomerFeature endpoint. One stores the whole response and the other keeps only the
 * first customer's run number, and each then calls a different listener method.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepCustomerInteractor;
import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetRepCustomerParam;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.presentor.SalesRepCustomerPresentor;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * sales rep customer interactor implementation
 */
public class SalesRepCustomerInteractorImpl  implements SalesRepCustomerInteractor{

    /**
     * Lists the rep's customers. A null response body is handled here, in which case server_error
     * is used as the failure message.
     */
    public void getRepCustomer(final Activity activity, GetRepCustomerParam param, final SalesRepCustomerPresentor.OnComplete onComplete) {

        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        api.getRepCustomers(param, new Callback<GetRepCustomerResponse>() {
            @Override
            public void success(GetRepCustomerResponse getRepCustomerResponse, Response response) {

                // The null checks run before getCustomers().size(), in short-circuit order. A
                // zero-size list takes the onFail path with the server's message.
                if (getRepCustomerResponse != null && getRepCustomerResponse.getResult() != null && getRepCustomerResponse.getResult().getCustomers().size() > 0) {
                    onComplete.onSuccessfullyList(getRepCustomerResponse);
                } else {
                    onComplete.onFail(getRepCustomerResponse != null ? getRepCustomerResponse.getMessage() : activity.getString(R.string.server_error));
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });

    }

    /**
     * Caches the feature response and then hands control to goCustomerApp. Only a transport
     * failure reaches onFail.
     */
    public void getCustomerFeature(final Activity activity,  GetCustomerFeature features, final SalesRepCustomerPresentor.OnComplete onComplete) {

        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        api.getCustomerFeature(features, new Callback<GetCustomerFeatureResponse>() {
            @Override
            public void success(GetCustomerFeatureResponse getCustomerFeatureResponse, Response response) {


                // The whole response object is written under KEY_CUSTOMER_FAETURE in the
                // PEOPLE_PREFERENCES store, without checking its result. Because the write comes
                // before goCustomerApp, anything that callback triggers can read the stored value
                // back.
                Utilities.getInstance(activity).writeObjectOnSharedPreference("PEOPLE_PREFERENCES",getCustomerFeatureResponse, PreferenceHandler.KEY_CUSTOMER_FAETURE);
                onComplete.goCustomerApp();

            }

            @Override
            public void failure(RetrofitError error)
            {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });

    }


    /**
     * Uses the same feature endpoint as getCustomerFeature, but keeps only a run number.
     */
    public void getRunNumberFeature(final Activity activity,  GetCustomerFeature features, final SalesRepCustomerPresentor.OnComplete onComplete) {

        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        api.getCustomerFeature(features, new Callback<GetCustomerFeatureResponse>() {
            @Override
            public void success(GetCustomerFeatureResponse getCustomerFeatureResponse, Response response)
            {


                // Only the first customer detail is looked at. A non-null run number there
                // overwrites KEY_RUN_NUMBER. A missing result, an empty list or a null run number
                // leaves the stored value unchanged.
                if(getCustomerFeatureResponse != null && getCustomerFeatureResponse.getResult() != null && getCustomerFeatureResponse.getResult().getCustomerDetails().size() >0 )
                {
                    if( getCustomerFeatureResponse.getResult().getCustomerDetails().get(0).getRunNo() != null)
                    {
                        PreferenceHandler.writeString(activity, PreferenceHandler.KEY_RUN_NUMBER,getCustomerFeatureResponse.getResult().getCustomerDetails().get(0).getRunNo());
                    }
                }


                // Called whether or not a run number was saved, so after this callback the
                // preference may still hold an earlier value.
                onComplete.runNumberGetApp();

            }

            @Override
            public void failure(RetrofitError error)
            {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });

    }


    /**
     * Takes the same parameter type as getRepCustomer but asks for child customers. The same null
     * and empty checks decide between onChildCustomerSuccessfullyList and onFail.
     */
    public void getChildCustomer(final Activity activity, GetRepCustomerParam param, final SalesRepCustomerPresentor.OnComplete onComplete) {

        String host = "https://api.orders.example/app";

        RestAdapter restAdapter = RetroUtils.getHostAdapter(activity, host);
        ApiEndpointInterface api = restAdapter.create(ApiEndpointInterface.class);
        api.getChildCustomers(param, new Callback<ChildCustomerResponse>() {
            @Override
            public void success(ChildCustomerResponse childCustomerResponse, Response response) {

                if (childCustomerResponse != null && childCustomerResponse.getResult() != null && childCustomerResponse.getResult().getChildCustomers().size() > 0) {
                    onComplete.onChildCustomerSuccessfullyList(childCustomerResponse);
                } else {
                    onComplete.onFail(childCustomerResponse != null ? childCustomerResponse.getMessage() : activity.getString(R.string.server_error));
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });

    }



}

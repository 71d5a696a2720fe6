package com.tortario.android.api;

import android.content.Context;

import com.tortario.android.utils.PreferenceHandler;

import java.net.URI;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Builds the RestAdapter used by the interactors.
 */
public class RetroUtils {

    /**
     * Adapter for the given host. The system property app.host (e.g. http://127.0.0.1:8080)
     * replaces the host's scheme and authority and keeps its path. The saved TOKEN, when present,
     * is sent as a bearer token.
     */
    public static RestAdapter getHostAdapter(final Context context, String host) {
        String override = System.getProperty("app.host");
        if (override != null && !override.isEmpty()) {
            host = override + URI.create(host).getRawPath();
        }

        return new RestAdapter.Builder()
                .setEndpoint(host)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        String token = PreferenceHandler.readString(context, "TOKEN", null);
                        if (token != null) {
                            request.addHeader("Authorization", "Bearer " + token);
                        }
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
    }
}

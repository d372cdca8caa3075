package com.zalnorex.org.tamiltelemob.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class APIClient {

    /**
     * System property that holds the channel-list server's base URL.
     */
    public static final String BASE_URL_PROPERTY = "tamiltelemob.baseUrl";

    /**
     * Where the channel-list server listens unless the setting says otherwise: this machine.
     */
    public static final String DEFAULT_BASE_URL = "http://localhost:8089/";

    /**
     * Builds a Retrofit for the configured base URL that hands back raw strings and runs its
     * callbacks on the main thread.
     */
    public static Retrofit getClient() {
        // Callbacks are posted to the main looper so they may touch views.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The property is read on every call, so setting it before getClient takes effect.
        // Retrofit requires the base URL to end with "/".
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}

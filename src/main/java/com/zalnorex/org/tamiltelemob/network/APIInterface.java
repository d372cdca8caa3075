package com.zalnorex.org.tamiltelemob.network;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The path is relative to APIClient's base URL, and the body arrives unparsed as a String.
 */
public interface APIInterface {

    /**
     * Fetches the channel list as the raw JSON string.
     */
    @GET("channel_list.json")
    Call<String> getChannelList();
}

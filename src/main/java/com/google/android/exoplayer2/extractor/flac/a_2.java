package com.google.android.exoplayer2.extractor.flac;

import com.android.volley.Response;
import com.garnomex.cricpk.Helpers.ApiClient;

/**
 * The app's own Volley listener under a shrunk name: hands the response to the callback.
 */
public final class a_2 implements Response.Listener<String> {
    public final ApiClient.ApiCallback callback;

    public a_2(ApiClient.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.onSuccess(response);
    }
}

package com.apptimize;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

/**
 * {@link UploadCallbacks} holds callbacks functions for process of data uploading.
 */
interface UploadCallbacks {
    void onStart();
    void onRequest(final AbstractBuilder2<?, ?> builder, final DeliveryMode deliveryMode);
    void onResponse(final List<JSONObject> responses, final HttpURLConnection connection);
    void onRetry();
    void onFinish();
    void onFailure(final String msg);
    boolean isCancelled();
}

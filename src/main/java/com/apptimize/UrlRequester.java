package com.apptimize;

import android.net.Uri;
import android.util.Pair;

import java.net.URI;
import java.util.List;

/**
 * The HttpRequester of the dashboard connection, over HttpURLConnection: the parameters go in the query
 * of a GET whose answer is read as a stream of text lines on its own thread.
 */
public class UrlRequester implements HttpRequester {
    private static final String TAG = UrlRequester.class.getSimpleName();

    @Override
    public RequestHandle send(URI url, ResultCallback callback, List<Pair<String, String>> params) {
        Uri.Builder builder = Uri.parse(url.toString()).buildUpon();
        for (Pair<String, String> param : params) {
            builder.appendQueryParameter(param.first, param.second);
        }
        RequestHandle handle = new RequestHandle(builder.build().toString(), callback);
        Thread thread = new Thread(handle, TAG);
        thread.setDaemon(true);
        thread.start();
        return handle;
    }
}

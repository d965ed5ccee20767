package com.apptimize;

import android.util.Pair;

import java.net.URI;
import java.util.List;

/**
 * Requester of HTTP requests.
 */
public interface HttpRequester {
    /**
     * Send HTTP request.
     *
     * @param   url     URL to fetch.
     * @param   params  Collection of parameters to send, given as pairs of key values.
     */
    RequestHandle send(URI url,
            ResultCallback callback,
            List<Pair<String,String>> params);
}

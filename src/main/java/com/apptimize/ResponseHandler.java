/*
 * Passes the outcome of one metadata request on to a MetadataFetcher. A success, a not-modified
 * reply or a rejection each set the shared success flag before calling the matching handler. Only
 * a success also passes on the URLs hash given at construction.
 */
package com.apptimize;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

class ResponseHandler implements ResponseCallback<JSONObject> {

    ResponseHandler(MetadataFetcher owner, AtomicBoolean success, String urlsHash) {
        super();
        this.owner = owner;
        this.success = success;
        this.urlsHash = urlsHash;
    }

    @Override
    public void onSuccess(JSONObject response, HttpURLConnection connection) {
        success.set(true);
        owner.handleMetadata(response, connection, urlsHash);
    }

    @Override
    public void onFailure() {
        // The success flag is left untouched, so a caller checking it can tell a failure apart
        // from the other three outcomes.
        owner.handleFailure();
    }

    @Override
    public void onNotModified() {
        success.set(true);
        owner.handleNotModified();
    }

    @Override
    public void onRejected() {
        success.set(true);
        owner.handleRejected();
    }

    final MetadataFetcher owner;
    final AtomicBoolean success;
    final String urlsHash;
}

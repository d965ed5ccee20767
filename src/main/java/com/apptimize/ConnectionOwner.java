/*
 * Wraps a single HttpURLConnection: post writes a JSON body, then read gets the status, routes it
 * to one callback outcome and parses a 200 body as JSON. post must come before read, because the
 * fixed length and the output stream can only be set up before the response is requested.
 */
package com.apptimize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the Apptimize server over an HttpURLConnection: sends it, hands the answer to a
 * ResponseCallback, and keeps whether the server took what was sent.
 */
class ConnectionOwner {
    final HttpURLConnection connection;
    final AtomicBoolean verified = new AtomicBoolean(false);

    ConnectionOwner(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each read give up after 15 seconds, and the IOException that follows
        // reaches read's catch as onFailure.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
    }

    /** Posts the document as JSON. */
    void post(JSONObject document) throws IOException {
        // The body is encoded first so its exact byte count can be declared; fixed-length mode
        // streams it without buffering and must be set before getOutputStream.
        byte[] body = document.toString().getBytes("UTF-8");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /** Reads the server's answer into the callback. */
    void read(ResponseCallback<JSONObject> callback) {
        try {
            int code = connection.getResponseCode();
            Logger.debug(LogTags.HTTP, connection.getURL() + ": " + StatusLine.parse(connection.getHeaderField(0)));
            // Example: 304 goes to onNotModified, 404 to onRejected, 500 or 204 to onFailure, and
            // only 200 has its body read.
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                callback.onNotModified();
            } else if (code >= 400 && code < 500) {
                callback.onRejected();
            } else if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailure();
            } else {
                callback.onSuccess(readJson(), connection);
            }
        } catch (IOException e) {
            Logger.info(LogTags.HTTP, connection.getURL().toString(), e);
            callback.onFailure();
        }
    }

    private JSONObject readJson() throws IOException {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // Decoding runs once on all the collected bytes, so a multi-byte UTF-8 character split
            // across two 4096-byte reads stays whole.
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (JSONException e) {
            throw IoExceptions.toIoException(e);
        } finally {
            in.close();
        }
    }
}

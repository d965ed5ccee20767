package com.apptimize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One open connection made by UrlRequester: a GET whose answer it hands to the callback a line at a time,
 * and a POST to the same URL for each message sent on it, one after the other. Nothing is reported once
 * it is cancelled.
 */
class RequestHandle extends Task {
    private final String url;
    private final ResultCallback callback;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private volatile HttpURLConnection stream;
    private volatile boolean cancelled;

    RequestHandle(String url, ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            stream = (HttpURLConnection) new URL(url).openConnection();
            stream.setReadTimeout(0);
            int code = stream.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                if (!cancelled) {
                    callback.onError(code, code + " " + stream.getResponseMessage());
                }
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null && !cancelled) {
                if (line.length() > 0) {
                    callback.onText(line);
                }
            }
            if (!cancelled) {
                callback.onComplete();
            }
        } catch (IOException e) {
            if (!cancelled) {
                callback.onFailure(e);
            }
        }
    }

    /** Queues the message for posting after the ones sent before it. */
    void send(String text) {
        if (!cancelled) {
            sender.execute(new PostTask(this, text));
        }
    }

    void post(String text) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            connection.disconnect();
            if (code / 100 != 2 && !cancelled) {
                callback.onError(code, code + " " + message);
            }
        } catch (IOException e) {
            if (!cancelled) {
                callback.onFailure(e);
            }
        }
    }

    /** Closes the connection; messages not yet posted are dropped. */
    void cancel() {
        cancelled = true;
        sender.shutdownNow();
        final HttpURLConnection open = stream;
        if (open != null) {
            // the JDK's disconnect() waits for a read in progress, so it must not hold up the caller (and its locks)
            Thread closer = new Thread(open::disconnect, "RequestHandle-close");
            closer.setDaemon(true);
            closer.start();
        }
    }
}

package com.apptimize;

import android.util.Pair;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's connection to the dashboard. The dashboard's messages come down a streamed GET of
 * {host}/v1/dashboard?id={connection id}, one JSON document a line; each message of the device is a POST
 * to the same URL. A dropped connection is opened again, with a new id and start request, after 5 seconds.
 */
class ServiceHost {
    private static final String TAG = ServiceHost.class.getSimpleName();
    static final String PATH = "/v1/dashboard";
    static final String ID = "id";

    private final String host;
    private final HttpRequester requester;
    private final StartupCallback callback;
    private final AppContext context;
    private final ServiceStateListener stateListener;
    final ReconnectTimer timer;
    ServiceState state = ServiceState.STOPPED;
    private volatile RequestHandle connection;

    ServiceHost(String host, HttpRequester requester, StartupCallback callback, AppContext context) {
        this.host = host;
        this.requester = requester;
        this.callback = callback;
        this.context = context;
        this.stateListener = new ServiceStateListener(this);
        this.timer = new ReconnectTimer(context.getScheduler(), stateListener);
    }

    synchronized void connect() {
        if (state == ServiceState.STOPPED) {
            state = ServiceState.PENDING;
            stateListener.onBecomeActive();
        }
    }

    /** Opens the stream under a new connection id and sends the start request. */
    synchronized void start() {
        connection = requester.send(URI.create(host + PATH), new ServiceCallbacks(this),
                Collections.singletonList(Pair.create(ID, UUID.randomUUID().toString())));
        callback.sendStartupRequest();
    }

    /** Connects again after a drop. */
    synchronized void resume() {
        state = ServiceState.RUNNING;
        start();
    }

    void disconnect() {
        close(ServiceState.STOPPED);
    }

    /** Drops the connection and connects again after the delay. */
    void resetConnection() {
        close(ServiceState.WAITING);
        stateListener.scheduleDelayed();
        callback.onSessionFailed();
    }

    private void close(ServiceState next) {
        synchronized (this) {
            state = next;
            if (connection != null) {
                connection.cancel();
                connection = null;
            }
        }
        ApptimizeSync.access$800(callback.sync, false);
    }

    /** The host name of the dashboard URL. */
    String getHost() {
        return URI.create(host).getHost();
    }

    synchronized boolean isConnected() {
        return state == ServiceState.RUNNING;
    }

    void send(JSONObject message) {
        RequestHandle current = connection;
        if (current == null) {
            Logger.debug(TAG, "Not connected to the dashboard, message dropped: " + message);
            return;
        }
        current.send(message.toString());
    }

    void handleText(String text) {
        try {
            callback.onSessionResponse(new JSONObject(text));
        } catch (JSONException e) {
            Logger.warn(TAG, "Unreadable message from the dashboard: " + text, e);
            context.getErrorReporter().report(ErrorCode.GENERAL_ERROR, e);
        }
    }

    void handleBytes(byte[] bytes) {
        handleText(new String(bytes, StandardCharsets.UTF_8));
    }

    void handleComplete() {
        Logger.info(TAG, "The dashboard closed the connection");
        resetConnection();
    }

    void handleError(String text) {
        Logger.warn(TAG, "The dashboard refused the connection: " + text);
        resetConnection();
    }

    void handleFailure(Exception error) {
        Logger.warn(TAG, "The dashboard connection failed", error);
    }
}

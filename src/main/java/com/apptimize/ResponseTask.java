package com.apptimize;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

/**
 * Hands the events the server took to the event log, on its worker.
 */
class ResponseTask extends Task {
    final ProfileSyncer syncer;
    final List<JSONObject> events;
    final HttpURLConnection connection;

    ResponseTask(ProfileSyncer syncer, List<JSONObject> events, HttpURLConnection connection) {
        this.syncer = syncer;
        this.events = events;
        this.connection = connection;
    }

    @Override
    public void run() {
        syncer.handleResponse(events, connection);
    }
}

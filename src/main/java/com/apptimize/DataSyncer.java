/*
 * Runs the results upload on its own single scheduled thread. syncNow queues a run at once.
 * scheduleSync queues one after the sync interval unless a scheduled run is still pending. A run
 * clears that pending run and asks the controller to upload pending data. upload builds a document
 * from the device state, pending entries, stats, attributes, live ids and events, posts it with a
 * ConnectionOwner, and reports whether the server verified it.
 */
package com.apptimize;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The results upload: on its own thread, now or once the sync interval has passed, it has the engine post the
 * pending entries, stats, attributes and events to the upload URL over HttpURLConnection.
 */
class DataSyncer extends Task {
    private static final String TAG = DataSyncer.class.getSimpleName();

    private final String url;
    private final String appKey;
    private final long syncIntervalMillis;
    /**
     * A single thread means two runs never overlap.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> scheduled;
    /**
     * volatile because it is set on the caller's thread and read on the executor thread.
     */
    private volatile ExperimentController controller;

    DataSyncer(String endpoint, String appKey, long syncIntervalMillis) {
        // For an endpoint E and key K, the URL is E/v1/upload/K.
        this.url = endpoint + "/v1/upload/" + appKey;
        this.appKey = appKey;
        this.syncIntervalMillis = syncIntervalMillis;
    }

    void setController(ExperimentController controller) {
        this.controller = controller;
    }

    void syncNow() {
        executor.execute(this);
    }

    synchronized void scheduleSync() {
        // Calls made while a run is still waiting are absorbed: three calls within one interval
        // give one run. Once a run starts it clears scheduled, so the next call schedules again.
        if (scheduled == null || scheduled.isDone()) {
            scheduled = executor.schedule(this, syncIntervalMillis, TimeUnit.MILLISECONDS);
        }
    }

    void shutdown() {
        // After this, syncNow and scheduleSync throw RejectedExecutionException.
        executor.shutdown();
    }

    @Override
    public void run() {
        synchronized (this) {
            scheduled = null; // what is tracked from now on needs a sync of its own
        }
        try {
            // Any RuntimeException, including a NullPointerException when setController was never
            // called, is only logged.
            controller.uploadPendingData();
        } catch (RuntimeException e) {
            Logger.error(TAG, "Upload failed", e);
        }
    }

    /**
     * Posts the upload document; returns the connection when the server took it, else null (and everything
     * stays queued for the next upload).
     */
    HttpURLConnection upload(List pending, CachedState state, ResponseData stats, Map<String, Object> attributes,
                             Map<String, Object> customAttributes, long loadTime, List<JsonEvent> events,
                             ConfigEvaluation snapshot) {
        try {
            JSONObject document = new JSONObject();
            document.put("appKey", appKey);
            document.put("installId", ErrorFormatter.getInstallId());
            document.put("deviceId", state.getDeviceId());
            document.put("userId", state.getUserId());
            document.put("appVersion", state.getAppVersion());
            document.put("loadTime", loadTime);
            document.put("pending", new JSONArray(pending));
            JSONObject statsJson = new JSONObject();
            statsJson.put("timestamp", stats.getTimestamp());
            // "live" lists the applied variants and "left" the rollout changes, each as an id with
            // its start time.
            statsJson.put("live", toJson(stats.getAppliedVariants().values()));
            statsJson.put("left", toJson(stats.getRolloutChanges()));
            statsJson.put("counts", new JSONObject(stats.getCounts()));
            statsJson.put("totals", new JSONObject(stats.getTotals()));
            document.put("stats", statsJson);
            document.put("attributes", new JSONObject(attributes));
            document.put("customAttributes", new JSONObject(customAttributes));
            // With no snapshot, liveIds is sent as an empty array.
            document.put("liveIds", snapshot != null ? new JSONArray(snapshot.getLiveIds()) : new JSONArray());
            JSONArray eventsJson = new JSONArray();
            for (JsonEvent event : events) {
                eventsJson.put(event.toJson());
            }
            document.put("events", eventsJson);

            ConnectionOwner owner = new ConnectionOwner(url);
            owner.post(document);
            owner.read(new ConnectionResponseHandler(owner));
            Logger.info(TAG, "Uploaded " + events.size() + " events: " + owner.verified.get());
            // The connection is returned only when the response handler set verified; it is not
            // closed here. I/O and JSON failures return null.
            return owner.verified.get() ? owner.connection : null;
        } catch (IOException | JSONException e) {
            Logger.warn(TAG, "Could not upload to " + url, e);
            return null;
        }
    }

    /**
     * Reduces each variant to its id and start time for the stats section.
     */
    private static JSONArray toJson(Iterable<Variant> variants) throws JSONException {
        JSONArray array = new JSONArray();
        for (Variant variant : variants) {
            JSONObject json = new JSONObject();
            json.put("id", variant.getId());
            json.put("startTime", variant.getStartTime());
            array.put(json);
        }
        return array;
    }
}

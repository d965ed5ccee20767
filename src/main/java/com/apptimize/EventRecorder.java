package com.apptimize;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The event log: stamps the SDK's events, has ProfileSyncer number and queue them on its worker thread, keeps
 * them in the context's store across restarts (written in batches by EventBatcher) and gives them to the
 * results upload until the server took them.
 */
class EventRecorder {
    static final String TAG = EventRecorder.class.getSimpleName();
    static boolean useLooperThread;

    /** Told of every event as it is recorded. */
    interface Listener {
        void onEvent(JSONObject event);
    }

    final AppContext runtime;
    final Provider storage;
    final Listener listener;
    final Handler worker;
    final EventBatcher queue;
    final PendingEventQueue pendingCalls = new PendingEventQueue();
    final long sessionInfo = System.currentTimeMillis();
    final ProfileSyncer syncer;
    private volatile Map<String, Object> params = Collections.emptyMap();

    EventRecorder(AppContext runtime, Listener listener) {
        this.runtime = runtime;
        this.storage = runtime.getDataSource();
        this.listener = listener;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        this.worker = new Handler(thread.getLooper());
        this.queue = EventBatcher.start(storage, runtime, Executors.newSingleThreadScheduledExecutor());
        this.syncer = new ProfileSyncer(this);
    }

    /** The attributes every later event carries as its params. */
    void setParams(Map<String, Object> params) {
        this.params = new HashMap<String, Object>(params);
    }

    /** Stamps the event now and hands it to the worker to be numbered and queued. */
    void record(AbstractBuilder2<?, ?> builder, DeliveryMode mode) {
        prepare(builder);
        syncer.onRequest(builder, mode);
    }

    void setUserId(String userId) {
        syncer.onFailure(userId);
    }

    /** The stored events the server has not taken yet, oldest first. */
    List<JSONObject> getPendingEvents() {
        queue.flush();
        return storage.getEndpoints().getJsonDataSource().getRecords();
    }

    /** Drops the events the server took. */
    void onSent(List<JSONObject> events, HttpURLConnection connection) {
        syncer.onResponse(events, connection);
    }

    boolean hasPendingEvents() {
        return countPending() > 0;
    }

    /** Lets the worker record the events already handed to it, then writes the batch and stops. */
    void shutdown() {
        worker.getLooper().quitSafely();
        try {
            worker.getLooper().getThread().join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        queue.flush();
        syncer.onStart();
    }

    void prepare(AbstractBuilder2<?, ?> builder) {
        builder.setTimestamp(System.currentTimeMillis());
        builder.setUptime(SystemClock.elapsedRealtime());
        builder.setSessionInfo(sessionInfo);
        builder.setExtras(params);
    }

    void prepareGap(TimedBuilder<?> builder) {
        builder.setExtras(params);
    }

    int countPending() {
        return storage.getEndpoints().getJsonDataSource().getCount() + queue.pendingCount();
    }
}

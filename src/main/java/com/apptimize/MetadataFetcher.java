/*
 * Runs itself on a private single-thread scheduler, once or at a fixed delay. Each fetch hashes
 * the URL and adds the stored ETag as If-None-Match only when the stored hash and document match.
 * It then reads the reply through a ResponseHandler that holds this fetcher, a success flag and
 * the hash, and an IOException goes to handleFailure. New metadata is parsed, cached and passed to
 * enrollment before its ETag and hash are stored.
 */
package com.apptimize;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Fetches the app's metadata from the server, at start and then every poll interval, and applies it to the
 * engine. It keeps the document's ETag in the state store and sends it back, so an unchanged document is
 * answered "not modified" and the stored state stays in use.
 */
class MetadataFetcher extends Task {
    private static final String TAG = MetadataFetcher.class.getSimpleName();

    private final AppContext context;
    private final ExperimentController controller;
    private final ConfigCache configCache;
    private final Provider store;
    private final String url;
    private final long pollIntervalMillis;
    /**
     * A single thread means runs never overlap. With a fixed delay, the next fetch starts
     * pollIntervalMillis after the previous one ends.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    MetadataFetcher(AppContext context, ExperimentController controller, ConfigCache configCache, Provider store,
                    String endpoint, String appKey, long pollIntervalMillis) {
        this.context = context;
        this.controller = controller;
        this.configCache = configCache;
        this.store = store;
        this.url = endpoint + "/v1/metadata/" + appKey;
        this.pollIntervalMillis = pollIntervalMillis;
    }

    void start() {
        // A zero or negative interval means one fetch only. scheduleWithFixedDelay would reject a
        // non-positive delay with IllegalArgumentException.
        if (pollIntervalMillis > 0) {
            executor.scheduleWithFixedDelay(this, 0, pollIntervalMillis, TimeUnit.MILLISECONDS);
        } else {
            executor.execute(this);
        }
    }

    void shutdown() {
        // Interrupts a fetch in progress and drops the scheduled ones. The executor cannot be
        // restarted, so calling start afterwards throws RejectedExecutionException.
        executor.shutdownNow();
    }

    @Override
    public void run() {
        // Catching here keeps the periodic schedule alive, because an exception escaping a
        // scheduleWithFixedDelay task cancels all later runs.
        try {
            fetch();
        } catch (RuntimeException e) {
            Logger.error(TAG, "Could not apply the metadata", e);
        }
    }

    /** Fetches the metadata once; true when the server answered. */
    boolean fetch() {
        // The hash ties the stored ETag to this exact URL. After the endpoint or app key changes,
        // the hash differs and no If-None-Match is sent, so the server returns a full document.
        String urlsHash = Integer.toHexString(url.hashCode());
        // Stays false on IOException, and unless the handler sets it.
        AtomicBoolean success = new AtomicBoolean(false);
        try {
            ConnectionOwner owner = new ConnectionOwner(url);
            JsonDataSource stored = store.getEndpoints().getJsonDataSource();
            String etag = stored.readString("etag");
            // A stored document must also exist, because a not-modified reply brings nothing new
            // to apply.
            if (etag != null && urlsHash.equals(stored.readString("urlsHash")) && stored.getJson() != null) {
                owner.connection.setRequestProperty("If-None-Match", etag);
            }
            owner.read(new ResponseHandler(this, success, urlsHash));
        } catch (IOException e) {
            Logger.info(TAG, url, e);
            handleFailure();
        }
        return success.get();
    }

    void handleMetadata(JSONObject metadata, HttpURLConnection connection, String urlsHash) {
        Logger.info(TAG, "Metadata received from " + url);
        // If parsing or applying throws, the ETag and hash below are never written, so the next
        // poll fetches the full document again.
        ExperimentConfig config = ExperimentConfig.fromJson(metadata, context);
        configCache.applyConfig(metadata);
        controller.processEnrollmentAsync(config, controller.getUserId(), null, false);
        DataSink sink = store.getEndpoints().getDataSink();
        // getHeaderField returns null when the server sends no ETag, and the next fetch then sends
        // no If-None-Match.
        sink.writeString("etag", connection.getHeaderField("ETag"));
        sink.writeString("urlsHash", urlsHash);
    }

    void handleNotModified() {
        Logger.debug(TAG, "Metadata not modified");
    }

    void handleRejected() {
        Logger.warn(TAG, "The server refused the metadata request " + url);
    }

    void handleFailure() {
        Logger.info(TAG, "Could not fetch the metadata; trying again at the next poll");
    }
}

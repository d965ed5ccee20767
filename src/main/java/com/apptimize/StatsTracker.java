package com.apptimize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The results state the engine uploads: the variants the device is in, those it left and has not yet
 * reported, per metric how often it was tracked and the total of its values since the last upload,
 * when the results last changed and when they were last taken by an upload.
 */
class StatsTracker {
    private static final String TAG = StatsTracker.class.getSimpleName();

    private Map<Long, Variant> applied = new HashMap<Long, Variant>();
    private List<Variant> left = new ArrayList<Variant>();
    private final Map<String, Long> counts = new HashMap<String, Long>();
    private final Map<String, Double> totals = new HashMap<String, Double>();
    private long timestamp = 0;
    private long lastLoadTime = 0;

    synchronized ResponseData getResponseData() {
        return new ResponseData(new HashMap<Long, Variant>(applied), new ArrayList<Variant>(left), timestamp,
                new HashMap<String, Long>(counts), new HashMap<String, Double>(totals));
    }

    synchronized long getLastLoadTime() {
        return lastLoadTime;
    }

    /** Takes the variants an evaluation of the config left live and those the device left. */
    synchronized void update(Map<Long, Variant> appliedVariants, List<Variant> rolloutChanges) {
        if (!applied.keySet().equals(appliedVariants.keySet()) || !left.equals(rolloutChanges)) {
            timestamp = Clock.now();
        }
        applied = new HashMap<Long, Variant>(appliedVariants);
        left = new ArrayList<Variant>(rolloutChanges);
    }

    synchronized void recordRun(long variantId) {
        Logger.verbose(TAG, "run " + variantId);
        timestamp = Clock.now();
    }

    synchronized void incrementMetric(String name, double value) {
        Logger.verbose(TAG, name + " += " + value);
        counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1L);
        addTotal(name, value);
        timestamp = Clock.now();
    }

    synchronized void addAggregate(String name, double value) {
        Logger.verbose(TAG, name + " aggregate " + value);
        addTotal(name, value);
        timestamp = Clock.now();
    }

    private void addTotal(String name, double value) {
        totals.put(name, totals.containsKey(name) ? totals.get(name) + value : value);
    }

    /** After an upload took the data: the variants left and the counts and totals it reported are done, and so are the results up to its time. */
    synchronized void removeSent(ResponseData sent) {
        left.removeAll(sent.getRolloutChanges());
        for (Map.Entry<String, Long> count : sent.getCounts().entrySet()) {
            long rest = counts.get(count.getKey()) - count.getValue();
            if (rest > 0) {
                counts.put(count.getKey(), rest);
            } else {
                counts.remove(count.getKey());
            }
        }
        for (Map.Entry<String, Double> total : sent.getTotals().entrySet()) {
            double current = totals.get(total.getKey());
            if (current != total.getValue()) {
                totals.put(total.getKey(), current - total.getValue());
            } else {
                totals.remove(total.getKey());
            }
        }
        lastLoadTime = sent.getTimestamp();
    }

    synchronized void shutdown() {
        applied.clear();
        left.clear();
    }
}

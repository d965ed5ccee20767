/*
 * Checks what the SDK uploads after the app tracks events and runs a test. Goals arrive as
 * KEYED_REQUEST events with rule GOAL, the test run as a TIMED_ITEM_EVENT, participation as an
 * upload attribute, and per-metric counts and totals in a stats block. Helpers parse the upload
 * log, one JSON upload per line, and index an upload's events by type. The last test drives
 * StatsTracker directly: counts added after a snapshot must survive when that snapshot is removed
 * as sent.
 */
package com.apptimize;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Events and goals the app tracks, counted per metric and uploaded with the participation. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Variant 101 holds every bucket, so each install enrolls in variation1 of checkoutTest;
     * ResultsUploadTest reuses this document.
     */
    static final String METADATA = "{\"formatVersion\": 4, \"name\": \"t\", \"priority\": 1, \"labels\": [\"default\"],"
            + " \"filters\": [{\"groups\": [{\"ranges\": [[0, 1000]], \"variants\": [{\"id\": 101, \"name\": \"variation1\","
            + " \"experimentId\": 10, \"experimentName\": \"checkoutTest\", \"cycle\": 1, \"phase\": 0, \"actions\": [{\"type\":"
            + " \"codeBlock\", \"key\": \"codeBlock:checkoutTest\", \"value\": \"variation1\", \"default\": false}]}]}]}]}";

    /** The uploads the stub received, parsed. */
    static List<JSONObject> uploads(TestSupport support) throws Exception {
        List<JSONObject> uploads = new ArrayList<>();
        // With no uploads the log is "" and split gives one empty string, which the isEmpty check
        // skips.
        for (String line : support.uploads().split("\n")) {
            if (!line.isEmpty()) {
                uploads.add(new JSONObject(line));
            }
        }
        return uploads;
    }

    /** The upload's events of that type, as "key" or "type" value -> event. */
    static Map<String, JSONObject> events(JSONObject upload, String type) throws Exception {
        Map<String, JSONObject> found = new HashMap<>();
        JSONArray events = upload.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            if (event.getString("type").equals(type)) {
                // Keyless events such as TIMED_ITEM_EVENT are filed under their type name; a later
                // event with the same key replaces an earlier one.
                found.put(event.optString("key", type), event);
            }
        }
        return found;
    }

    /** The names of the upload's goal events. */
    static Set<String> goals(JSONObject upload) throws Exception {
        Set<String> goals = new HashSet<>();
        // Only KEYED_REQUEST events whose rule is GOAL count; other rules are skipped.
        for (JSONObject event : events(upload, "KEYED_REQUEST").values()) {
            if (event.getString("rule").equals("GOAL")) {
                goals.add(event.getString("key"));
            }
        }
        return goals;
    }

    static int uploadCount(TestSupport support) {
        try {
            return uploads(support).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Matches the raw log text, so it waits without parsing.
     */
    static void awaitUpload(TestSupport support, String text) {
        TestSupport.await(() -> {
            try {
                return support.uploads().contains(text);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @After
    public void stopSdk() {
        TestSupport.stopSdk();
    }

    @Test
    public void trackedEventsAndTheTestRunReachTheServer() throws Exception {
        TestSupport support = new TestSupport(METADATA);
        support.setup();
        Apptimize.track("signup");
        Apptimize.track("purchase", 9.99);
        final String[] ran = new String[1];
        // variation1 carries no @Override; the assert below shows it is the method run when the
        // codeBlock action's value is variation1.
        Apptimize.runTest("checkoutTest", new ApptimizeTest() {
            @Override
            public void baseline() {
                ran[0] = "baseline";
            }

            public void variation1() {
                ran[0] = "variation1";
            }
        });
        assertEquals("variation1", ran[0]);
        // Waits for the upload holding "purchase"; the last upload is read because earlier ones
        // may lack some events.
        awaitUpload(support, "purchase");

        List<JSONObject> uploads = uploads(support);
        JSONObject upload = uploads.get(uploads.size() - 1);
        Map<String, JSONObject> goals = events(upload, "KEYED_REQUEST");
        assertEquals("GOAL", goals.get("signup").getString("rule"));
        // The tracked value sits under the event's data.value.
        assertEquals(9.99, goals.get("purchase").getJSONObject("data").getDouble("value"), 0);
        JSONObject run = events(upload, "TIMED_ITEM_EVENT").get("TIMED_ITEM_EVENT");
        assertEquals(10, run.getJSONObject("item").getLong("experimentId"));
        // The attribute's key is built from variant id 101 and cycle 1.
        assertEquals(0, upload.getJSONObject("attributes").getInt("test_101_cycle_1"));
        JSONObject stats = upload.getJSONObject("stats");
        assertEquals(1, stats.getJSONObject("counts").getLong("purchase"));
        assertEquals(9.99, stats.getJSONObject("totals").getDouble("purchase"), 0);
    }

    @Test
    public void eachMetricIsCountedUnderItsOwnKey() throws Exception {
        TestSupport support = new TestSupport(METADATA);
        support.setup();
        // Two tracks and one aggregate: count 2 (the aggregate adds no count) and total 9.99 + 5 +
        // 1 = 15.99.
        Apptimize.track("purchase", 9.99);
        Apptimize.track("purchase", 5);
        Apptimize.trackAggregate("purchase", 1);
        Apptimize.track("signup");
        Map<String, Object> tap = new HashMap<>();
        tap.put("viewId", "buy");
        tap.put("viewType", "text");
        tap.put("text", "Buy");
        // The interaction is counted as "interaction." + viewId + ": " + text, here
        // "interaction.buy: Buy"; viewType is not part of the key.
        Apptimize.track("tap", EventCategory.INTERACTION, tap);
        Map<String, Object> system = new HashMap<>();
        system.put("viewId", "x");
        // The SYSTEM event goes into the upload, and the test waits for it, but it gets no count:
        // counts hold only purchase, signup and the interaction.
        Apptimize.track("started", EventCategory.SYSTEM, system);
        awaitUpload(support, "started");

        List<JSONObject> uploads = uploads(support);
        JSONObject stats = uploads.get(uploads.size() - 1).getJSONObject("stats");
        JSONObject counts = stats.getJSONObject("counts");
        assertEquals(2, counts.getLong("purchase"));
        assertEquals(1, counts.getLong("signup"));
        assertEquals(1, counts.getLong("interaction.buy: Buy"));
        assertEquals(3, counts.length());
        // The total is a floating-point sum, hence the 1e-9 tolerance.
        assertEquals(15.99, stats.getJSONObject("totals").getDouble("purchase"), 1e-9);

        Apptimize.track("signup");
        // uploads is the earlier parse, so its size marks where the new upload begins.
        TestSupport.await(() -> uploadCount(support) > uploads.size());
        // Counts restart after each upload, so the first new upload holds only the one signup.
        counts = uploads(support).get(uploads.size()).getJSONObject("stats").getJSONObject("counts");
        assertEquals(1, counts.getLong("signup"));
        assertEquals(1, counts.length());
    }

    @Test
    public void countsTrackedDuringAnUploadAreKeptForTheNext() {
        // Uses StatsTracker alone, without starting the SDK.
        StatsTracker stats = new StatsTracker();
        stats.incrementMetric("signup", 1.0);
        stats.incrementMetric("purchase", 2.5);
        // The snapshot holds signup count 1 and purchase count 1 with total 2.5.
        ResponseData sent = stats.getResponseData();
        stats.incrementMetric("signup", 1.0);
        stats.addAggregate("purchase", 1.5);
        // Subtracting the snapshot leaves signup 2 - 1 = 1, purchase count 1 - 1 = 0, and purchase
        // total 2.5 + 1.5 - 2.5 = 1.5.
        stats.removeSent(sent);

        ResponseData next = stats.getResponseData();
        assertEquals(1L, (long) next.getCounts().get("signup"));
        assertEquals(1.5, next.getTotals().get("purchase"), 0);
        // A count that drops to zero removes its key, though the purchase total remains.
        assertTrue(!next.getCounts().containsKey("purchase"));
    }
}

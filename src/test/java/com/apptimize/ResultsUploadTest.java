/*
 * Checks the event queue behind the results upload. Events tracked while the server is down wait,
 * then go out once on the next sync. The queue caps at 1000 entries with a marker in the last
 * slot. Each accepted upload is acknowledged by a queued TIMEOUT_CONFIG event carrying the seq
 * range taken. Queued events survive an SDK restart, and sequence numbers run 1..n with none
 * reused.
 */
package com.apptimize;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.ApptimizeServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The results upload; what the server has not taken stays queued, across restarts too, and goes out once. */
@RunWith(RobolectricTestRunner.class)
public class ResultsUploadTest {
    @After
    public void stopSdk() {
        TestSupport.stopSdk();
    }

    /** Checks that no event went out twice; returns the upload's event seqs. */
    static Set<Long> seqs(List<JSONObject> uploads) throws Exception {
        // Set.add returns false for a seq already seen, so the failure message names the repeated
        // event.
        Set<Long> seqs = new HashSet<>();
        for (JSONObject upload : uploads) {
            JSONArray events = upload.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                assertTrue("sent twice: " + events.get(i), seqs.add(events.getJSONObject(i).getLong("seq")));
            }
        }
        return seqs;
    }

    @Test
    public void eventsQueuedWhileTheServerIsDownGoOutOnceOnTheNextSync() throws Exception {
        TestSupport support = new TestSupport(EventsTest.METADATA);
        support.setup();
        // The port is kept so a new stub can listen where the SDK's endpoint still points.
        int port = support.server.getAddress().getPort();
        support.server.stop(0);
        Apptimize.track("signup");
        Apptimize.track("purchase", 9.99);
        // A DataSyncer log entry shows an upload was attempted; the log of received uploads is
        // still empty.
        TestSupport.await(() -> !ShadowLog.getLogsForTag("DataSyncer").isEmpty());
        assertEquals("", support.uploads());

        // The new stub serves the same metadata and appends to the same upload record.
        support.server = ApptimizeServerStub.start(TestSupport.APP_KEY, support.metadata, support.uploads, port);
        Apptimize.track("later");
        // The first upload after recovery carries the two events queued during the outage plus
        // "later".
        TestSupport.await(() -> EventsTest.uploadCount(support) == 1);
        Apptimize.track("again");
        // The second upload holds only "again", so nothing from the first is resent.
        TestSupport.await(() -> EventsTest.uploadCount(support) == 2);

        List<JSONObject> uploads = EventsTest.uploads(support);
        seqs(uploads);
        JSONObject first = uploads.get(0);
        assertEquals(new HashSet<>(List.of("signup", "purchase", "later")), EventsTest.goals(first));
        assertEquals(3, first.getJSONObject("stats").getJSONObject("counts").length());
        JSONObject second = uploads.get(1);
        assertEquals(Set.of("again"), EventsTest.goals(second));
        assertEquals(1, second.getJSONObject("stats").getJSONObject("counts").length());
        // the second upload reports which events the server took before, and when
        JSONObject taken = EventsTest.events(second, "TIMEOUT_CONFIG").get("TIMEOUT_CONFIG");
        JSONArray firstEvents = first.getJSONArray("events");
        // firstSeq and lastSeq match the first and last events of the first upload.
        assertEquals(firstEvents.getJSONObject(0).getLong("seq"), taken.getLong("firstSeq"));
        assertEquals(firstEvents.getJSONObject(firstEvents.length() - 1).getLong("seq"), taken.getLong("lastSeq"));
        // serverTime must fall within a minute of the local clock.
        assertTrue(Math.abs(taken.getLong("serverTime") - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void theQueueStopsAtItsLimitUntilAnUploadTakesIt() throws Exception {
        // A standalone recorder on its own "events" store, with a callback that does nothing.
        AppContext app = new AppContext(TestSupport.context(), new Scheduler(), new DataSource(TestSupport.context(), "events"), null);
        EventRecorder recorder = new EventRecorder(app, event -> { });
        // 1200 events are recorded, 200 more than the queue can hold.
        for (int i = 0; i < 1200; i++) {
            recorder.record(KeyedRequest.create().setKey("e" + i).setRule(new Rule("GOAL")), DeliveryMode.QUEUED);
        }
        // The queue stops at 1000: events e0..e998 in slots 0..998, then an INDEXED_REQUEST marker
        // in slot 999 whose count is 999; e999 onward are not kept.
        TestSupport.await(() -> recorder.countPending() == 1000);
        List<JSONObject> queued = recorder.getPendingEvents();
        JSONObject limit = queued.get(999);
        assertEquals("INDEXED_REQUEST", limit.getString("type"));
        assertEquals(999, limit.getInt("count"));
        assertEquals("e998", queued.get(998).getString("key"));

        // A connection whose overridden methods do nothing, enough to pass to onSent.
        recorder.onSent(queued, new HttpURLConnection(new URL("http://localhost/")) {
            public void connect() { }
            public void disconnect() { }
            public boolean usingProxy() { return false; }
        });
        recorder.record(KeyedRequest.create().setKey("next").setRule(new Rule("GOAL")), DeliveryMode.QUEUED);
        // After onSent the queue holds the acknowledgement and "next"; lastSeq 1000 is the
        // marker's seq, since the 1000 entries were numbered 1..1000.
        TestSupport.await(() -> recorder.countPending() == 2);
        queued = recorder.getPendingEvents();
        assertEquals("TIMEOUT_CONFIG", queued.get(0).getString("type"));
        assertEquals(1000, queued.get(0).getLong("lastSeq"));
        assertEquals("next", queued.get(1).getString("key"));
    }

    @Test
    public void queuedEventsSurviveARestartAndKeepTheirNumbers() throws Exception {
        TestSupport support = new TestSupport(EventsTest.METADATA);
        support.setup();
        // "again" is only tracked after the restart, so its upload shows the second start working.
        Set<String> tracked = new HashSet<>(Set.of("again"));
        for (int i = 0; i < 100; i++) {
            Apptimize.track("goal" + i);
            tracked.add("goal" + i);
        }
        // Stops while some of the 100 goals may still be queued.
        TestSupport.stopSdk();

        support.setup();
        Apptimize.track("again");
        EventsTest.awaitUpload(support, "again");
        List<JSONObject> uploads = EventsTest.uploads(support);
        Set<String> goals = new HashSet<>();
        for (JSONObject upload : uploads) {
            goals.addAll(EventsTest.goals(upload));
        }
        // Every goal from both starts arrives.
        assertEquals(tracked, goals);
        // numbered 1, 2, 3.. across the restart, no number given to two events (an upload cut short by the
        // restart may legitimately go out again)
        java.util.Map<Long, String> events = new java.util.HashMap<>();
        for (JSONObject upload : uploads) {
            JSONArray sent = upload.getJSONArray("events");
            for (int i = 0; i < sent.length(); i++) {
                String event = sent.getJSONObject(i).toString();
                // merge keeps the first text for a seq; an identical resend keeps it, a different
                // event under the same seq becomes "reused" and fails.
                assertEquals(event, events.merge(sent.getJSONObject(i).getLong("seq"), event, (a, b) -> a.equals(b) ? a : "reused"));
            }
        }
        // With positive, distinct seqs, the largest equalling their count means they are exactly
        // 1..n with no gaps.
        assertEquals(events.size(), (long) java.util.Collections.max(events.keySet()));
    }
}

/*
 * Robolectric tests of the diagnostics an SDK runs in debug mode. The first test reads back the
 * debug log file and checks that every record carries a stack trace inside the SDK, that recorded
 * events are present, and that the event named "password reset" is absent even though it was
 * uploaded. The second test blocks the main thread for several sampler intervals and expects
 * exactly one SAMPLE event, naming this test's method. The third test drives Sampler directly:
 * stopping it yields no reports, and a task that holds the TaskDispatcher worker is logged as a
 * worker stall.
 */
package com.apptimize;

import android.content.pm.ApplicationInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The debug log file and the stall sampler of an SDK set up in debug mode. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {
    /**
     * A single code-block variant that every device enters, so events are logged right after
     * setup.
     */
    static final String METADATA = "{\"formatVersion\": 4, \"name\": \"t\", \"priority\": 1, \"labels\": [\"default\"],"
            + " \"filters\": [{\"groups\": [{\"ranges\": [[0, 1000]], \"variants\": [{\"id\": 101, \"name\": \"variation1\","
            + " \"experimentId\": 10, \"experimentName\": \"checkoutTest\", \"cycle\": 1, \"phase\": 0, \"actions\": [{\"type\":"
            + " \"codeBlock\", \"key\": \"codeBlock:checkoutTest\", \"value\": \"variation1\", \"default\": false}]}]}]}]}";

    TestSupport support;

    void setupInDebugMode() throws Exception {
        // A static flag, so it stays on for the rest of the test process.
        BuildConfig.DEBUG_LOGGING = true;
        // a debug build of the app, as debug mode is used with
        TestSupport.context().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        support = new TestSupport(METADATA);
        Properties properties = new Properties();
        properties.setProperty("debugMode", "true");
        support.setup(properties);
    }

    /**
     * Polls the server's uploads until the text appears; checked exceptions fail the test as
     * AssertionErrors.
     */
    void awaitUpload(String text) {
        TestSupport.await(() -> {
            try {
                return support.uploads().contains(text);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The records of the log file: each line is "<session><count>: <text>", the texts make JSON objects. */
    static List<JSONObject> records(File file) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            // Each line's prefix up to and including ": " is cut off, and the remaining texts are
            // joined back with newlines, so a JSON record spread over several lines is parsed
            // whole.
            text.append(line.substring(line.indexOf(": ") + 2)).append('\n');
        }
        List<JSONObject> records = new ArrayList<>();
        // Trimmed so trailing whitespace is not left for more() to report as another value.
        JSONTokener tokener = new JSONTokener(text.toString().trim());
        while (tokener.more()) {
            // Reads successive JSON values from the joined text; a value that is not an object
            // would fail the cast.
            records.add((JSONObject) tokener.nextValue());
        }
        return records;
    }

    @After
    public void stopSdk() {
        TestSupport.stopSdk();
    }

    @Test
    public void debugLogKeepsReadableRecordsButNoPasswords() throws Exception {
        setupInDebugMode();
        Apptimize.track("checkout");
        Apptimize.track("password reset");
        awaitUpload("password reset");

        List<JSONObject> records = records(new File(TestSupport.context().getFilesDir(), "apptimize-debug.log"));
        // The first record is the session header.
        assertTrue(records.get(0).getString("message").startsWith("Debug log session "));
        List<String> events = new ArrayList<>();
        for (JSONObject record : records) {
            // Every record's stack trace must reach into the SDK's own package.
            assertTrue(record.toString(), record.getString("stackTrace").contains("com.apptimize."));
            if (record.has("EventRecorder")) {
                JSONObject event = new JSONObject(record.getString("EventRecorder"));
                // An event's key is used when it has one, otherwise its type.
                events.add(event.optString("key", event.getString("type")));
            }
        }
        assertTrue(events.toString(), events.contains("ITEMS_EVENT"));
        assertTrue(events.toString(), events.contains("checkout"));
        // "password reset" was uploaded, as awaited above, yet it must not appear in the log.
        assertTrue(events.toString(), !events.contains("password reset"));
    }

    @Test
    public void mainThreadBlockedLongerThanTheIntervalIsReportedOnce() throws Exception {
        setupInDebugMode();
        // the main thread runs its messages: no round finds it stalled
        long idleUntil = System.currentTimeMillis() + Sampler.INTERVAL_MILLIS + 1000;
        TestSupport.await(() -> System.currentTimeMillis() > idleUntil);
        // The test itself runs on the main thread, so this sleep blocks it for over three
        // intervals; the assertion below expects this to yield one report, not one per interval.
        Thread.sleep(3 * Sampler.INTERVAL_MILLIS + 1000);
        Apptimize.track("unblocked");
        awaitUpload("unblocked");

        List<JSONObject> samples = new ArrayList<>();
        // The uploads are newline-separated JSON bodies, each with an "events" array.
        for (String upload : support.uploads().split("\n")) {
            JSONArray events = new JSONObject(upload).getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                if ("SAMPLE".equals(events.getJSONObject(i).optString("key"))) {
                    samples.add(events.getJSONObject(i));
                }
            }
        }
        assertEquals(samples.toString(), 1, samples.size());
        assertEquals("INTERNAL", samples.get(0).getString("rule"));
        String detail = samples.get(0).getJSONObject("data").getString("detail");
        assertTrue(detail, detail.toLowerCase().contains("main thread stall: "));
        // The detail contains the blocked main thread's stack, which includes this test method.
        assertTrue(detail, detail.contains("DiagnosticsTest.mainThreadBlockedLongerThanTheIntervalIsReportedOnce"));
    }

    /** The SAMPLE reports the SDK context logged. */
    static List<String> sampleReports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppContext")) {
            if (item.msg.startsWith("SAMPLE: ")) {
                reports.add(item.msg);
            }
        }
        return reports;
    }

    @Test
    public void stoppingTheSamplerReportsNothingAStalledWorkerIsReported() throws Exception {
        AppContext context = new AppContext(TestSupport.context(), new Scheduler(), null, null);
        // With a 60-second interval no round falls within the 300 ms before stop; the second 300
        // ms wait checks that nothing is reported after stopping either.
        Sampler.start(context, 60000);
        Thread.sleep(300);
        Sampler.stop();
        Thread.sleep(300);
        assertEquals(sampleReports().toString(), 0, sampleReports().size());

        // the main thread runs its messages while the TaskDispatcher's worker holds a task
        Sampler.start(context, 300);
        TaskDispatcher.post(new Task() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        TestSupport.await(() -> !sampleReports().isEmpty());
        String report = sampleReports().get(0);
        // The report names the TaskDispatcher and the stack of this test's anonymous task class.
        assertTrue(report, report.startsWith("SAMPLE: Worker stall: TaskDispatcher at com.apptimize.DiagnosticsTest$"));
    }
}

/*
 * Builds metadata with one code-block test, checkoutTest, whose two variants each set maxItems and
 * sit in their own group with bucket ranges chosen per call. The tests then check four behaviours:
 * a start with the server stopped answers from cached metadata, a document replaces the enrolled
 * one only at higher priority, user attributes and override conditions decide targeting, and the
 * bucket is drawn from the install's own id. ran() runs the test and reports which variant method
 * ran.
 */
package com.apptimize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.zip.CRC32;

import static org.junit.Assert.assertEquals;

/** The metadata fetched, parsed, evaluated, enrolled and cached for a start without the server. */
@RunWith(RobolectricTestRunner.class)
public class MetadataTest {
    // a code-block test and a variable; each variant's group holds the rollout buckets (0..999) of its ranges
    static String doc(int priority, int maxItems, String baselineRanges, String variationRanges) {
        // Baseline always sets maxItems 3; the caller picks variation1's value.
        return "{\"formatVersion\": 4, \"name\": \"m\", \"priority\": " + priority + ", \"labels\": [\"default\"], \"filters\": [{\"groups\": ["
                + variant(101, "baseline", baselineRanges, 3) + ", " + variant(102, "variation1", variationRanges, maxItems) + "]}]}";
    }

    static String variant(long id, String name, String ranges, int maxItems) {
        // ranges is inserted raw, so a caller can append more group keys after it, as the
        // targeting test does with conditions.
        return "{\"ranges\": " + ranges + ", \"variants\": [{\"id\": " + id + ", \"name\": \"" + name + "\", \"experimentId\": 10,"
                + " \"experimentName\": \"checkoutTest\", \"phase\": 0, \"actions\": ["
                + "{\"type\": \"codeBlock\", \"key\": \"codeBlock:checkoutTest\", \"value\": \"" + name + "\"},"
                + " {\"type\": \"int\", \"key\": \"variable:maxItems\", \"value\": " + maxItems + "}]}]}";
    }

    /**
     * The default 1 means the install is not enrolled.
     */
    static final ApptimizeVar<Integer> MAX_ITEMS = ApptimizeVar.createInteger("maxItems", 1);

    @After
    public void stop() {
        TestSupport.stopSdk();
    }

    static String ran() {
        final String[] ran = {null};
        Apptimize.runTest("checkoutTest", new ApptimizeTest() {
            @Override
            public void baseline() {
                ran[0] = "baseline";
            }

            public void variation1() {
                ran[0] = "variation1";
            }
        });
        return ran[0];
    }

    @Test
    public void aRestartWithoutTheServerAnswersFromTheCachedMetadata() throws Exception {
        // Baseline holds no buckets and variation1 holds all, so every install gets variation1 and
        // 5.
        TestSupport support = new TestSupport(doc(1, 5, "[]", "[[0, 1000]]"));
        support.setup();
        assertEquals("variation1", ran());
        assertEquals(5, (int) Apptimize.getValue(MAX_ITEMS));

        TestSupport.stopSdk();
        // With the server stopped, the second setup can only use what the first run cached.
        support.server.stop(0);
        support.setup();
        assertEquals("variation1", ran());
        assertEquals(5, (int) Apptimize.getValue(MAX_ITEMS));
    }

    @Test
    public void aDocumentReplacesTheEnrolledOneOnlyWhenItsPriorityIsHigher() throws Exception {
        TestSupport support = new TestSupport(doc(2, 5, "[]", "[[0, 1000]]"));
        Properties properties = new Properties();
        // A 3000 ms poll lets the test's changed documents be fetched while it runs.
        properties.setProperty("pollIntervalMs", "3000");
        support.setup(properties);
        assertEquals(5, (int) Apptimize.getValue(MAX_ITEMS));

        support.setMetadata(doc(1, 7, "[]", "[[0, 1000]]"));
        // The priority-1 document does become the current config, yet maxItems stays 5, so the
        // enrolled values are kept.
        TestSupport.await(() -> Apptimize.runtime.getEngine().getCurrentSnapshot().getConfig().getPriority() == 1);
        assertEquals(5, (int) Apptimize.getValue(MAX_ITEMS));

        support.setMetadata(doc(3, 9, "[]", "[[0, 1000]]"));
        // Priority 3 beats 2, so its value 9 takes over.
        TestSupport.await(() -> Apptimize.getValue(MAX_ITEMS) == 9);
    }

    @Test
    public void targetingEnrollsOnlyTheUsersTheConditionsMatch() throws Exception {
        // variation1's group: plan must be "premium"; baseline's group holds no bucket, but the baseline variant's override (qa) lets a user in
        TestSupport support = new TestSupport(doc(1, 5, "[]", "[[0, 1000]], \"conditions\": [{\"attribute\": \"plan\", \"operator\": \"equals\", \"value\": \"premium\"}]")
                .replace("\"id\": 101,", "\"id\": 101, \"overrideConditions\": [{\"attribute\": \"qa\", \"operator\": \"equals\", \"value\": true}],"));
        // With no attributes, variation1's plan condition fails, baseline has no bucket and qa is
        // unset, so the default 1 answers; runTest still runs baseline.
        support.setup();
        assertEquals(1, (int) Apptimize.getValue(MAX_ITEMS));
        assertEquals("baseline", ran());

        Apptimize.setUserAttributes(Collections.<String, Object>singletonMap("plan", "premium"));
        // plan "premium" meets variation1's condition, giving 5.
        TestSupport.await(() -> Apptimize.getValue(MAX_ITEMS) == 5);
        assertEquals("variation1", ran());

        Apptimize.setUserAttributes(Collections.<String, Object>singletonMap("plan", "free"));
        TestSupport.await(() -> Apptimize.getValue(MAX_ITEMS) == 1);

        Apptimize.setUserAttributes(Collections.<String, Object>singletonMap("qa", true));
        // qa true meets baseline's override, which enrolls it without a bucket, giving 3.
        TestSupport.await(() -> Apptimize.getValue(MAX_ITEMS) == 3);
    }

    @Test
    public void theRolloutBucketIsTheInstallsOwn() throws Exception {
        // Both ranges are empty, so nobody enrolls and baseline runs.
        TestSupport support = new TestSupport(doc(1, 5, "[]", "[]"));
        Properties properties = new Properties();
        properties.setProperty("pollIntervalMs", "3000");
        support.setup(properties);
        assertEquals("baseline", ran());

        // without a customer user id the bucket is drawn from the app key and the install id
        CRC32 crc = new CRC32();
        // With no customer user id set, the bucket is the CRC32 of APP_KEY + ":" + install id,
        // taken mod 1000, so 0..999.
        crc.update((TestSupport.APP_KEY + ":" + SettingsStore.getInstance().getInstallId()).getBytes(StandardCharsets.UTF_8));
        int bucket = (int) (crc.getValue() % 1000);
        // For bucket 417 this gives baseline [[0, 417], [418, 1000]] and variation1 [[417, 418]];
        // the asserts need ranges to include their start and exclude their end, so only this
        // install's bucket reaches variation1.
        support.setMetadata(doc(2, 5, "[[0, " + bucket + "], [" + (bucket + 1) + ", 1000]]", "[[" + bucket + ", " + (bucket + 1) + "]]"));
        TestSupport.await(() -> Apptimize.getValue(MAX_ITEMS) == 5);
        assertEquals("variation1", ran());
    }
}

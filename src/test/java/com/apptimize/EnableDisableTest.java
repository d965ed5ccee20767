/*
 * Covers three ways the SDK answers defaults instead of experiment values: an explicit disable,
 * this install's id in the metadata's blockedInstalls list, and the rollout bucket drawn from the
 * install id. Each test starts from forgotten process state and stops the SDK afterward. Every
 * metadata document here gives all users maxItems 5, so a value of 1 means the default answered.
 */
package com.apptimize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Apptimize.disable/enable, the metadata's install block list (ConfigCache) and the rollout buckets. */
@RunWith(RobolectricTestRunner.class)
public class EnableDisableTest {
    /**
     * A default of 1 is what getValue returns while disabled or not enrolled.
     */
    static final ApptimizeVar<Integer> MAX_ITEMS = ApptimizeVar.createInteger("maxItems", 1);

    /** Everybody gets maxItems 5; "blockedInstalls" lists the given (quoted) install ids. */
    static String metadata(int priority, String blocked) {
        // Tests pass rising priorities (1, 2, 3), since MetadataTest shows a document replaces the
        // enrolled one only when its priority is higher.
        return "{\"formatVersion\": 4, \"name\": \"t\", \"priority\": " + priority + ", \"labels\": [\"default\"],"
                + " \"blockedInstalls\": [" + blocked + "], \"filters\": [{\"groups\": [{\"ranges\": [[0, 1000]],"
                + " \"variants\": [{\"id\": 101, \"name\": \"v\", \"experimentId\": 10, \"experimentName\": \"t\", \"actions\":"
                + " [{\"type\": \"int\", \"key\": \"variable:maxItems\", \"value\": 5, \"default\": false}]}]}]}]}";
    }

    @Before
    public void newProcess() throws Exception {
        SettingsTest.forgetProcess();
    }

    @After
    public void stopSdk() {
        TestSupport.stopSdk();
    }

    @Test
    public void disabledSdkAnswersDefaultsAndTracksNothingUntilEnabled() throws Exception {
        TestSupport support = new TestSupport(metadata(1, ""));
        support.setup();
        Apptimize.disable();
        // While disabled, the default 1 comes back, not the enrolled 5.
        assertEquals(1, (int) Apptimize.getValue(MAX_ITEMS));
        Apptimize.track("whileOff");
        Apptimize.enable();
        // Enabling is asynchronous, so the test waits for isEnabled before reading values.
        TestSupport.await(Apptimize::isEnabled);
        assertEquals(5, (int) Apptimize.getValue(MAX_ITEMS));
        Apptimize.track("whileOn");
        TestSupport.await(() -> uploads(support).contains("whileOn"));
        // Even after "whileOn" is seen uploaded, "whileOff" never shows up, so events tracked
        // while disabled are dropped, not held back.
        assertFalse(uploads(support).contains("whileOff"));
    }

    @Test
    public void installOnTheBlockListIsNotEnrolledUntilTheListDropsIt() throws Exception {
        // The list names only another install, so this one enrolls and sees 5.
        TestSupport support = new TestSupport(metadata(1, "\"another-install\""));
        support.setup();
        assertEquals(5, (int) Apptimize.getValue(MAX_ITEMS));
        String installId = ErrorFormatter.getInstallId();

        support.setMetadata(metadata(2, "\"another-install\", \"" + installId + "\""));
        // The priority-2 document adds this install's own id; after the restart fetches it, the
        // SDK disables itself.
        restart(support);
        TestSupport.await(() -> !Apptimize.isEnabled());
        assertEquals(1, (int) Apptimize.getValue(MAX_ITEMS));

        support.setMetadata(metadata(3, ""));
        restart(support);
        // Straight after this restart, before the priority-3 document with the empty list can
        // arrive, the SDK is still disabled: the block outlives the restart.
        assertFalse(Apptimize.isEnabled());
        // Waits until the stored block list becomes "[]" from the priority-3 document.
        TestSupport.await(() -> "[]".equals(SettingsStore.getInstance().getString(TestSupport.context(),
                "apptimize_blocked_installs", null)));
        // Only a start after the empty list is stored comes up enabled.
        restart(support);
        assertTrue(Apptimize.isEnabled());
    }

    @Test
    public void rolloutBucketIsTheInstallIdsLow28BitsAgainstTheFraction() {
        // With these flags the install is split between LIMITED and FULL by its bucket; the last
        // two asserts show the other flag combinations.
        Eligibility all = new Eligibility(true, true, false);
        assertEquals(Rollout.LIMITED.getValue(), bucket(0L, all));
        // 26843545 / 2^28 (268435456) is just under 0.1 and 26843546 just over, so these two
        // asserts pin the LIMITED/FULL boundary between them.
        assertEquals(Rollout.LIMITED.getValue(), bucket(26843545L, all));
        assertEquals(Rollout.FULL.getValue(), bucket(26843546L, all));
        // 0x7F0000005 has low 28 bits 0x0000005 = 5, so the higher bits are ignored and it lands
        // in LIMITED like 0.
        assertEquals(Rollout.LIMITED.getValue(), bucket(0x7F0000005L, all));
        assertEquals(Rollout.FULL.getValue(), bucket(0L, new Eligibility(false, true, false)));
        assertEquals(Rollout.NONE.getValue(), bucket(0L, new Eligibility(false, false, false)));
        // An install id that is not a UUID gives NONE.
        RolloutManager.applyRollout(TestSupport.context(), "not-an-id", all);
        assertEquals(Rollout.NONE.getValue(), RolloutManager.getStateValue());
    }

    static int bucket(long leastSignificantBits, Eligibility eligibility) {
        // Only the least significant bits vary; the most significant are fixed at 42, and
        // applyRollout receives the UUID's string form.
        RolloutManager.applyRollout(TestSupport.context(), new UUID(42L, leastSignificantBits).toString(), eligibility);
        return RolloutManager.getStateValue();
    }

    /** A new start of the SDK in the same app, without waiting for the metadata. */
    static void restart(TestSupport support) {
        TestSupport.stopSdk();
        Properties properties = new Properties();
        properties.setProperty("endpointUrl", support.endpoint());
        // Unlike support.setup, this call does not wait for the metadata, so the asserts that
        // follow see the state the SDK starts from.
        Apptimize.setup(TestSupport.context(), TestSupport.APP_KEY, new ApptimizeOptions(), properties);
    }

    static String uploads(TestSupport support) {
        try {
            return support.uploads();
        } catch (Exception e) {
            // Wraps the checked exception so the call can sit inside an await lambda.
            throw new AssertionError(e);
        }
    }
}

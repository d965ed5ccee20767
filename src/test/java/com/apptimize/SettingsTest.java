/*
 * Checks what the SDK keeps in its settings across simulated process restarts: the install id, the
 * rollout state value, and the first-run and version-change events, each reported once. A restart
 * is simulated in three steps: stop the SDK, use reflection to clear the SettingsStore singleton
 * and AppUtils's cached first-run and version-changed results, then run setup again. The version
 * code the checks read is changed through Robolectric's package info. Another test writes through
 * SettingsStore and reads the same keys back from the app's SharedPreferences file. It then puts a
 * directory where the lock file was, to show that reads fall back to their defaults.
 */
package com.apptimize;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's settings (SettingsStore) and what AppUtils keeps in them: install id, first run, version change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Clears the process state before each test, so a singleton or cached check left by an earlier
     * test in the same JVM can't make this test's first start look like a later one.
     */
    @Before
    public void newProcess() throws Exception {
        forgetProcess();
    }

    @After
    public void stopSdk() {
        TestSupport.stopSdk();
    }

    @Test
    public void installIdIsKeptAndFirstRunAndVersionChangeAreReportedOnce() throws Exception {
        // The first argument is the document's priority; each restart below passes a higher one
        // (2, 3, 4).
        TestSupport support = new TestSupport(EnableDisableTest.metadata(1, ""));
        support.setup();
        String installId = ErrorFormatter.getInstallId();
        // Both values are read before the restart and must be equal after it, so they come from
        // kept settings and are not made again on each start.
        int bucket = RolloutManager.getStateValue();
        restartProcess(support, 2);
        assertEquals(installId, ErrorFormatter.getInstallId());
        assertEquals(bucket, RolloutManager.getStateValue());
        // Only the start with priority 3 sees the new version code 7; the start with priority 4
        // sees 7 again. Across the four starts there is one first run and one version change.
        setVersionCode(7);
        restartProcess(support, 3);
        restartProcess(support, 4);
        Apptimize.track("lastStart");
        // Waiting for this last event makes sure the events of the earlier starts have reached the
        // stub's upload log before it is read.
        TestSupport.await(() -> EnableDisableTest.uploads(support).contains("lastStart"));
        String uploads = support.uploads();
        // Counting distinct seq numbers rather than lines keeps an upload that was sent again
        // after a restart from counting twice.
        assertEquals(1, reported(uploads, "firstRun").size());
        assertEquals(1, reported(uploads, "versionChanged").size());
    }

    @Test
    public void versionCheckTellsFirstRunThenChangesOfTheStoredVersion() throws Exception {
        Context context = TestSupport.context();
        // The AppContext is built with nulls for everything but the context; this is enough for
        // SettingsStore and the version checks.
        AppContext appContext = new AppContext(context, null, null, null);
        SettingsStore.initialize(appContext);
        // With an empty store, the first check reports both a first run and a version change.
        assertTrue(AppUtils.isFirstRun(context, appContext));
        assertTrue(AppUtils.hasVersionChanged(context, appContext));
        // Clearing the cached results makes the next calls check the stored version again, as a
        // new process would. The store now holds the current version, so both report false.
        forgetVersionCheck();
        assertFalse(AppUtils.isFirstRun(context, appContext));
        assertFalse(AppUtils.hasVersionChanged(context, appContext));
        // The version code becomes 2 while a version is already stored, so this is not a first
        // run, but it is a change.
        setVersionCode(2);
        forgetVersionCheck();
        assertFalse(AppUtils.isFirstRun(context, appContext));
        assertTrue(AppUtils.hasVersionChanged(context, appContext));
        // The previous check stored version 2, so the next check finds no change.
        forgetVersionCheck();
        assertFalse(AppUtils.hasVersionChanged(context, appContext));
    }

    @Test
    public void settingsAreKeptInTheAppsPreferencesUnderTheFileLock() {
        Context context = TestSupport.context();
        SettingsStore.initialize(new AppContext(context, null, null, null));
        SettingsStore store = SettingsStore.getInstance();
        store.openStorage(context);
        // Before any write, each read returns the default passed in.
        assertEquals(9L, store.getLong(context, "n", 9L));
        assertTrue(store.getBoolean(context, "b", true));
        store.putLong(context, "n", 3L);
        store.putBoolean(context, "b", false);
        store.putString(context, "s", "text");
        store.flush(context);
        // The file is named from the app's package name; reading it directly shows the values were
        // flushed to the app's own preferences.
        android.content.SharedPreferences preferences = context.getSharedPreferences(
                "apptimize_prefs_" + context.getPackageName(), Context.MODE_PRIVATE);
        assertEquals(3L, preferences.getLong("n", 0L));
        assertFalse(preferences.getBoolean("b", true));
        assertEquals("text", store.getString(context, "s", null));
        // The install id is kept under its own key in the same file, and a second call returns the
        // same id.
        String installId = store.getInstallId();
        assertEquals(installId, preferences.getString("apptimize_install_id", null));
        assertEquals(installId, store.getInstallId());
        java.io.File lock = new java.io.File(context.getFilesDir(), "apptimize_prefs.lock");
        assertTrue(lock.exists());

        // the lock file can't be opened: reads answer their defaults
        assertTrue(lock.delete() && lock.mkdir());
        // "n" was stored as 3 and "s" as "text". Getting 9 and "none" back shows that the store
        // reads nothing once the lock path is a directory.
        assertEquals(9L, store.getLong(context, "n", 9L));
        assertTrue(store.getBoolean(context, "b", true));
        assertEquals("none", store.getString(context, "s", "none"));
    }

    /** As when the app's process ends and starts again: the SDK and AppUtils's checks start afresh. */
    static void restartProcess(TestSupport support, int metadataPriority) throws Exception {
        TestSupport.stopSdk();
        forgetProcess();
        // The document for this start is written before setup, so the stub serves it on this
        // start.
        support.setMetadata(EnableDisableTest.metadata(metadataPriority, ""));
        support.setup();
    }

    /** What a new process starts without: the settings singleton and AppUtils's version check. */
    static void forgetProcess() throws Exception {
        // With the static "instance" set to null, the next setup finds no settings singleton, as
        // in a new process.
        Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        forgetVersionCheck();
    }

    /**
     * AppUtils caches both answers in static fields. Setting them to null makes the next
     * isFirstRun and hasVersionChanged calls check the stored version again.
     */
    static void forgetVersionCheck() throws Exception {
        for (String name : new String[] {"firstRun", "versionChanged"}) {
            Field field = AppUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Writes the deprecated int versionCode into Robolectric's package info for this app, which is
     * the value the version checks see from then on.
     */
    @SuppressWarnings("deprecation")
    static void setVersionCode(int versionCode) {
        Context context = TestSupport.context();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = versionCode;
    }

    /** The numbers of the uploaded events with that key (an upload cut short by a restart is sent again). */
    static Set<Long> reported(String uploads, String key) throws Exception {
        Set<Long> seqs = new HashSet<>();
        for (String line : uploads.split("\n")) {
            // An empty uploads string still yields one empty line after split, so empty lines are
            // read as having no events.
            JSONArray events = line.isEmpty() ? new JSONArray() : new JSONObject(line).getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                if (key.equals(events.getJSONObject(i).optString("key"))) {
                    // For example, an event with seq 5 in two upload lines adds 5 only once,
                    // giving a size of 1.
                    seqs.add(events.getJSONObject(i).getLong("seq"));
                }
            }
        }
        return seqs;
    }
}

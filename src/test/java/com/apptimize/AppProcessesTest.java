package com.apptimize;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another process of the app binds to ApptimizeService and follows the main process's state. */
@RunWith(RobolectricTestRunner.class)
public class AppProcessesTest {
    static {
        // bindService creates the manifest's service and hands the client its onBind binder, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * The name under which the bridge receives "flushQueue" sends.
     */
    static final String BRIDGE = ConfigStateManager.class.getName();
    static final String PROCESS = "com.apptimize:remote";

    /**
     * The variant id shows up in getActiveIds and the value in the "limit" variable. Each test
     * checks both against the doc it loaded last.
     */
    static String doc(int priority, long variantId, int value) {
        return "{\"formatVersion\": 4, \"name\": \"multi\", \"priority\": " + priority + ", \"labels\": [\"default\"],"
                + " \"filters\": [{\"groups\": [{\"ranges\": [[0, 1000]], \"variants\": [{\"id\": " + variantId + ", \"name\": \"v\","
                + " \"experimentId\": 10, \"experimentName\": \"t\", \"cycle\": 1, \"phase\": 0, \"actions\": [{\"type\": \"int\","
                + " \"key\": \"variable:limit\", \"value\": " + value + ", \"default\": false}]}]}]}]}";
    }

    /** Makes this JVM's process the app's process of that name. */
    static void inProcess(String name) {
        // The pid is this JVM's own, so a lookup of the current process finds the given name.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null);
        shadowOf(TestSupport.context().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    /** The SDK's router of another process of the app, made and started as Apptimize.setup does there. */
    static AppContext clientRouter() {
        Context context = TestSupport.context();
        // Must come before MessagingCore.create, which picks the router by process name.
        inProcess(PROCESS);
        EventRouter router = MessagingCore.create(context);
        AppContext appContext = new AppContext(context, new Scheduler(), new DataSource(context, "events"), router);
        router.start(appContext);
        return appContext;
    }

    /** That process's state, whose EventBridge registers on its router. */
    static ConfigStateManager clientState(AppContext appContext) {
        Context context = TestSupport.context();
        return new ConfigStateManager(new StateHolder(new DataSource(context, "state"), appContext, false),
                new DataSource(context, "state"), new DataSource(context, "preview"), new ArrayList<Preprocessor>(), null,
                new CacheWriter(), new FeatureFlags(), TestSupport.APP_KEY, null, "client", appContext, null);
    }

    /** Lets the messages between the processes (main looper, then the messaging thread) all arrive. */
    static void settle() throws Exception {
        // A message and the replies it causes hop between the main looper and the messaging
        // thread. Four rounds let them all land, where one round would leave replies queued.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper();
            // get waits until every task queued on the messaging thread before this empty one has
            // run.
            MessagingCore.executor.submit(() -> { }).get();
        }
    }

    static List<String> mismatches() {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppContext")) {
            // Only CHECKSUM_MISMATCH reports under the AppContext tag count.
            if (item.msg.startsWith(ApptimizeErrorCode.CHECKSUM_MISMATCH.name())) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @After
    public void stop() {
        TestSupport.stopSdk();
    }

    @Test
    public void anotherProcessFollowsTheMainProcessAndReportsAMismatchOnce() throws Exception {
        TestSupport support = new TestSupport(doc(1, 101, 3));
        support.setup();
        ExperimentController mainEngine = Apptimize.runtime.getEngine();
        MetadataFetcher mainFetcher = Apptimize.metadataFetcher;

        // the app's other process sets the SDK up too (here without fetching metadata of its own), its
        // MessagingCore.create gives it a ClientMessageHandler, which binds it to the service; the main process's
        // parts go on running, and the facade's statics are the other process's from here on
        inProcess(PROCESS);
        // Cleared so that setup runs again in this JVM, now acting as the other process.
        Apptimize.initialized = false;
        Apptimize.setup(TestSupport.context(), TestSupport.APP_KEY, new ApptimizeOptions(), new Properties());
        ExperimentController clientEngine = Apptimize.runtime.getEngine();

        support.setMetadata(doc(2, 102, 7));
        mainFetcher.fetch();
        // Awaiting the client alone is not enough: settle lets the remaining replies arrive before
        // the engines are compared.
        TestSupport.await(() -> Collections.singleton(102L).equals(clientEngine.getActiveIds()));
        settle();
        assertEquals(mainEngine.getActiveIds(), clientEngine.getActiveIds());
        assertEquals(7, (int) Apptimize.getValue(ApptimizeVar.createInteger("limit", 1)));
        // While both processes agree, nothing is reported.
        assertEquals(Collections.emptyList(), mismatches());

        // the main process records a state this process does not reach: reported once, with the details
        MessagingCore.main.send(BRIDGE, "flushQueue", 1L, new Object[0]);
        settle();
        // Still one report after four full rounds, so the mismatch is not repeated.
        assertEquals(1, mismatches().size());
        assertTrue(mismatches().get(0), mismatches().get(0).contains("process=" + PROCESS));
        // A comma or brace must follow the 1, so a value such as 10 does not match.
        assertTrue(mismatches().get(0), mismatches().get(0).matches(".*expected=1[,}].*"));
        // The facade's statics now hold the client's parts, so the main engine and fetcher are
        // shut down here directly.
        mainEngine.shutdown();
        mainFetcher.shutdown();
    }

    @Test
    public void aLateClientReplaysTheLatestRecordsInTheirOrder() throws Exception {
        TestSupport support = new TestSupport(doc(1, 101, 3));
        support.setup();
        support.setMetadata(doc(2, 102, 7));
        Apptimize.metadataFetcher.fetch();
        TestSupport.await(() -> Collections.singleton(102L).equals(Apptimize.runtime.getEngine().getActiveIds()));

        AppContext appContext = clientRouter();
        settle(); // the records arrive before the bridge is registered: they wait for it
        ConfigStateManager client = clientState(appContext);
        settle();
        assertEquals(Collections.singleton(102L), client.getActiveIds());
        assertEquals(Collections.emptyList(), mismatches());
    }

    @Test
    public void unknownMessageCodesChangeNothing() throws Exception {
        new MessagingCore().start(null);
        AppContext appContext = clientRouter();
        clientState(appContext);
        settle();
        Messenger service = ((ClientMessageHandler) appContext.getEventRouter()).serviceMessenger;

        // The unknown code 99 is sent both to the service and to the main core's handler.
        service.send(Message.obtain(null, 99));
        MessagingCore.main.handler.sendEmptyMessage(99);
        settle();
        // the client is still registered and the core still sends: a record of another state is replayed there
        MessagingCore.main.send(BRIDGE, "flushQueue", 1L, new Object[0]);
        settle();
        // Exactly one report shows that the unknown codes added none and left the link working.
        assertEquals(1, mismatches().size());
    }
}

package com.apptimize;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's public facade: the app sets the SDK up here, then runs tests, reads variables, tracks events and sets
 * attributes through these static methods, which hand the work to the runtime.
 */
public class Apptimize {
    public static final String TAG = Apptimize.class.getSimpleName();

    /**
     * Written only after the runtime is built and stored, so a caller that sees true also sees a
     * non-null runtime.
     */
    static volatile boolean initialized;
    /**
     * Set once, just before initialized, and only when setup gets through its last step that can
     * throw.
     */
    static volatile ApptimizeRuntime runtime;

    // control-flow leftovers; nothing in the SDK sets them
    static boolean flowFlag;
    static boolean alternateFlow;
    static boolean singlePass;

    /** Told when the app runs a test the device is enrolled in. */
    public interface OnExperimentRunListener {
        void onExperimentRun(String experimentName, String variantName, boolean firstRun);
    }

    /** Told each time the SDK has processed new experiment metadata. */
    public interface OnExperimentsProcessedListener {
        void onExperimentsProcessed();
    }

    // the app's listeners, also those set before setup, which hands them to the engine
    static OnExperimentRunListener runListener;
    /**
     * Copy-on-write lets listeners be added or removed while the list is being iterated. Adding
     * the same listener twice keeps two entries, and remove drops one of them.
     */
    static final List<OnExperimentsProcessedListener> processedListeners = new CopyOnWriteArrayList<OnExperimentsProcessedListener>();

    static MetadataFetcher metadataFetcher;
    static DataSyncer dataSyncer;

    /** Sets the SDK up with the app's key, the default options and the properties file in the app's assets. */
    public static void setup(Context context, String appKey) {
        setup(context, appKey, new ApptimizeOptions(), null);
    }

    /**
     * Sets the SDK up: checks the properties (those of the assets file ApptimizeRuntime.propertiesFileName when null),
     * makes and joins the runtime's parts, restores the cached state, and starts the metadata fetch.
     */
    public static synchronized void setup(Context context, String appKey, ApptimizeOptions options, Properties properties) {
        // Synchronized with this check, so two concurrent setups cannot both build a runtime. Any
        // call after the first only warns.
        if (initialized) {
            logWarning("Apptimize is already set up");
            return;
        }
        try {
            if (properties == null) {
                // Only a missing assets file is tolerated. Any other read failure reaches the
                // catch below and leaves the SDK unset.
                properties = loadProperties(context);
            }
            // Validated before anything is built, so bad properties leave initialized false and
            // the facade on its not-ready path.
            ApptimizeRuntime.validateProperties(properties);
            // Parts built here keep the application context, not an Activity, when one is
            // available.
            context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Boolean loggingEnabled = ApptimizeRuntime.getLoggingEnabled(properties);
            // A true logging property forces VERBOSE whatever level the options ask for.
            Logger.level = Boolean.TRUE.equals(loggingEnabled) ? Log.VERBOSE : toPriority(options.getLogLevel());
            boolean debugMode = ApptimizeRuntime.isDebugMode(properties);
            AppContext.debug = debugMode;
            String endpoint = ApptimizeRuntime.getEndpoint(properties);
            Long pollMillis = ApptimizeRuntime.getPollIntervalMillis(properties);
            Long syncMillis = ApptimizeRuntime.getSyncIntervalMillis(properties);

            Scheduler scheduler = new Scheduler();
            EventRouter router = MessagingCore.create(context);
            AppContext appContext = new AppContext(context, scheduler, new DataSource(context, "events"), router);
            router.start(appContext);
            // Must come before getInstallId below and before AttributeStore, whose constructor
            // reads from the settings store.
            SettingsStore.initialize(appContext);
            SettingsStore.getInstance().openStorage(context);
            DebugLogger.init(appContext, context);
            if (debugMode) {
                DebugLogger.enable();
                Sampler.start(appContext, Sampler.INTERVAL_MILLIS);
            }

            ConfigCache configCache = new ConfigCache(context, appContext, true, Boolean.TRUE.equals(loggingEnabled));
            String installId = SettingsStore.getInstance().getInstallId();
            // The rollout is applied before enabled is computed, so a disabling rollout already
            // counts at startup.
            RolloutManager.applyRollout(context, installId, new Eligibility(true, true, false));
            boolean enabled = configCache.isAllowed() && !RolloutManager.isDisabled();

            DataSource stateStore = new DataSource(context, "state");
            DataSource previewStore = new DataSource(context, "preview");
            AttributeStore attributeStore = new AttributeStore(context);
            CacheWriter cacheWriter = new CacheWriter();
            // With no sync interval property, the default is 60000 ms, one minute.
            dataSyncer = new DataSyncer(endpoint, appKey, syncMillis != null ? syncMillis : 60000L);
            ExperimentController controller = new ExperimentController(
                    new StateHolder(stateStore, appContext, false),
                    new EventTracker(new EventRecorder(appContext, new EventRecorder.Listener() {
                        @Override
                        public void onEvent(JSONObject event) {
                            DebugLogger.logValue(EventRecorder.TAG, event);
                        }
                    }), attributeStore),
                    ArrayList::new,
                    new StatsTracker(),
                    attributeStore,
                    new FeatureFlags(),
                    new CohortStore(),
                    new ParticipationTracker(context),
                    runListener,
                    processedListeners,
                    attributeStore,
                    installId,
                    appKey,
                    SettingsStore.getInstance().getString(context, UserIdPreferenceWriter.key, null),
                    new HashMap<String, Object>(),
                    new HashMap<String, Object>(),
                    stateStore,
                    previewStore,
                    new CacheCollector(cacheWriter),
                    dataSyncer,
                    context,
                    appContext,
                    cacheWriter,
                    true,
                    debugMode);
            appContext.setController(controller);
            scheduler.setSyncTask(dataSyncer);
            // Only one event is tracked. A first run is reported as firstRun even when the version
            // also looks new.
            boolean firstRun = AppUtils.isFirstRun(context, appContext);
            if (firstRun || AppUtils.hasVersionChanged(context, appContext)) {
                Map<String, Object> version = new HashMap<String, Object>();
                version.put("appVersion", appContext.getAppVersion());
                controller.trackCustomEvent(firstRun ? "firstRun" : "versionChanged", EventType.INTERNAL, version);
            }

            ApptimizeSync sync = null;
            // The sync exists only in debug mode with an endpoint, and starts disabled when the
            // SDK is not enabled.
            if (debugMode && endpoint != null) {
                sync = new ApptimizeSync(appKey, installId, ApptimizeRuntime.getEnvironment(properties), endpoint,
                        new UrlRequester(), controller, scheduler, appContext, !enabled);
                sync.register(VarRegistry.store);
            }
            MethodHooks.install(appContext);
            LifecycleSource lifecycleSource = LifecycleSource.create(context);
            ActivityStateTracker stateTracker = new ActivityStateTracker(lifecycleSource, appContext, configCache);
            stateTracker.addListener(new ForegroundListener(new ActivityTracker(context.getClassLoader(), lifecycleSource, sync, appContext, controller,
                    new ActivityDispatcher(), new ContextProvider(context), options.isExplicitEnablingRequired())));

            ApptimizeRuntime created = new ApptimizeRuntime(controller, sync, appContext, context, appKey, stateStore,
                    previewStore, options, properties, enabled);
            // initialize() runs before the runtime is published. If it throws, runtime stays null
            // and initialized stays false.
            created.initialize();
            runtime = created;
            initialized = true;
            // The sync and the fetcher start only after the facade is ready, so their callbacks
            // find isReady() true.
            if (sync != null) {
                sync.start();
            }
            if (endpoint != null) {
                metadataFetcher = new MetadataFetcher(appContext, controller, configCache, stateStore, endpoint, appKey,
                        pollMillis != null ? pollMillis : 0L);
                metadataFetcher.start();
            }
            Logger.info(TAG, "Apptimize is set up for app key " + appKey + (enabled ? "" : " (disabled)"));
        } catch (Exception e) {
            Logger.error(TAG, "Apptimize could not be set up", e);
        }
    }

    private static Properties loadProperties(Context context) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(ApptimizeRuntime.propertiesFileName)) {
            properties.load(in);
        } catch (java.io.FileNotFoundException absent) {
            // no properties file: every property has its default
        }
        return properties;
    }

    private static int toPriority(ApptimizeOptions.LogLevel level) {
        switch (level) {
            // One above Log.ASSERT, the highest android.util.Log priority.
            case NONE: return Log.ASSERT + 1;
            case ERROR: return Log.ERROR;
            case WARN: return Log.WARN;
            case DEBUG: return Log.DEBUG;
            // Any other level gives VERBOSE.
            default: return Log.VERBOSE;
        }
    }

    // whether the SDK is set up and enabled; warns when not
    private static boolean isReady() {
        // True only after a completed setup, and while not disabled.
        if (initialized && runtime != null && runtime.isEnabled()) {
            return true;
        }
        logWarning("Apptimize is not set up or is disabled");
        return false;
    }

    /**
     * Dereferences runtime without a check, so it must only run after setup.
     */
    static void onEnabled() {
        ApptimizeSync sync = runtime.getSync();
        if (sync != null) {
            sync.setDisabled(false);
        }
        Logger.info(TAG, "Apptimize is enabled");
    }

    // ConfigCache.applyConfig: the metadata's block list names this install (isAllowed() is now false)
    static void onInstallBlocked() {
        Logger.info(TAG, "This install is on the block list");
        disable();
    }

    static void logWarning(String message) {
        Logger.warn(TAG, message);
    }

    /** Turns the SDK back on after disable(). */
    public static void enable() {
        // The runtime is read now and handed to a task run on the main thread.
        AppUtils.runOnMainThread(new ApptimizeStartTask(runtime));
    }

    /** Turns the SDK off: tests run their baseline and variables give their defaults until enable(). */
    public static void disable() {
        // Read once into a local so the check and the uses see the same runtime. Before setup this
        // is a no-op.
        ApptimizeRuntime current = runtime;
        if (current == null) {
            return;
        }
        current.setEnabled(false);
        if (current.getSync() != null) {
            current.getSync().setDisabled(true);
        }
        Logger.info(TAG, "Apptimize is disabled");
    }

    public static boolean isEnabled() {
        return runtime != null && runtime.isEnabled();
    }

    /** Runs the enrolled variant's method of the test, or its baseline. */
    public static void runTest(String testName, ApptimizeTest test) {
        if (!isReady()) {
            // When not ready, the app's baseline code still runs, so the app keeps its original
            // behaviour.
            test.baseline();
            return;
        }
        // A non-null result is an exception from the test's code, rethrown here on the caller's
        // thread.
        RuntimeException thrown = runtime.runExperimentTest(testName, test);
        if (thrown != null) {
            throw thrown;
        }
    }

    /** Runs the named method of the test as the test's variant. */
    public static void runTestMethod(String testName, String methodName, ApptimizeTest test) {
        if (!isReady()) {
            // When not ready the baseline runs, not the named method.
            test.baseline();
            return;
        }
        RuntimeException thrown = runtime.runTestNamed(test, testName, methodName);
        if (thrown != null) {
            throw thrown;
        }
    }

    /** The variable's value for the enrolled variant, or its default. */
    public static <T> T getValue(ApptimizeVar<T> var) {
        if (!isReady()) {
            return VariableHelper.getDefault(var);
        }
        return runtime.getVariableValue(var);
    }

    public static void track(String eventName) {
        if (isReady()) {
            runtime.recordEvent(eventName);
        }
    }

    public static void track(String eventName, double value) {
        if (isReady()) {
            runtime.recordMetric(eventName, value);
        }
    }

    /** Adds the value to the event's running total. */
    public static void trackAggregate(String eventName, double value) {
        if (isReady()) {
            runtime.recordAggregateMetric(eventName, value);
        }
    }

    public static void track(String eventName, EventCategory category, Map<String, Object> data) {
        if (isReady()) {
            runtime.trackEvent(eventName, category, data);
        }
    }

    /** Whether the named feature flag (a goal of the metadata) is on for this user's attributes. */
    public static boolean isFeatureFlagOn(String name) {
        // A missing or null flag counts as off.
        return isReady() && Boolean.TRUE.equals(runtime.getEngine().getFeatureFlags().get(name));
    }

    public static Map<String, Object> getAttributes(AttributeType type) {
        // Null, not an empty map, when not ready. The same goes for the getters below.
        return isReady() ? runtime.getAttributes(type) : null;
    }

    public static void setAttribute(AttributeType type, String name, Object value) {
        if (isReady()) {
            runtime.setAttribute(type, name, value);
        }
    }

    public static void setAttributes(AttributeType type, Map<String, Object> attributes) {
        if (isReady()) {
            runtime.setAttributes(type, attributes);
        }
    }

    /** Drops every attribute of that type (one attribute is removed by setting it to null), and targets anew. */
    public static void refreshAttributes(AttributeType type) {
        if (isReady()) {
            runtime.refreshAttributes(type);
        }
    }

    public static void setUserAttributes(Map<String, Object> attributes) {
        if (isReady()) {
            runtime.setUserAttributes(attributes);
        }
    }

    public static void setCustomerUserId(String customerUserId) {
        if (isReady()) {
            // The task runs right here, on the caller's thread.
            new CustomerUserIdTask(customerUserId).run();
        }
    }

    public static String getCustomerUserId() {
        return isReady() ? runtime.getCustomerUserId() : null;
    }

    public static String getAppKey() {
        // The value is the runtime's tracking id.
        return isReady() ? runtime.getTrackingId() : null;
    }

    public static Map<String, ApptimizeTestInfo> getTestInfo() {
        return isReady() ? runtime.getTestInfo() : null;
    }

    /** The experiments in the metadata (ids and names of the experiment and a variant), by experiment id. */
    public static Map<Long, Map<String, Object>> getTestMetadata() {
        return isReady() ? runtime.getTestMetadata() : null;
    }

    public static void setOnExperimentRunListener(OnExperimentRunListener listener) {
        runListener = listener;
        // This checks only that a runtime exists, not that it is enabled, so a disabled runtime
        // still gets the listener.
        if (runtime != null) {
            runtime.addExperimentRunListener(listener);
        }
    }

    public static void addOnExperimentsProcessedListener(OnExperimentsProcessedListener listener) {
        processedListeners.add(listener);
        if (runtime != null) {
            runtime.addExperimentsProcessedListener(listener);
        }
    }

    public static void removeOnExperimentsProcessedListener(OnExperimentsProcessedListener listener) {
        processedListeners.remove(listener);
        // Unlike add, the runtime's copy is touched only when ready.
        if (isReady()) {
            runtime.removeExperimentsProcessedListener(listener);
        }
    }

    /** QA: puts the device in the variant, whatever its targeting says. */
    public static void forceVariant(long variantId) {
        if (isReady()) {
            // Ignored when not ready, so forcing a variant on a disabled SDK has no effect.
            runtime.getEngine().addForcedId(variantId);
        }
    }

    public static void unforceVariant(long variantId) {
        if (isReady()) {
            runtime.getEngine().removeForcedId(variantId);
        }
    }

    public static void clearForcedVariants() {
        if (isReady()) {
            runtime.getEngine().clearForcedIds();
        }
    }
}

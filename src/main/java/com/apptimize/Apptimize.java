package com.apptimize;

import android.util.Log;

import java.util.Map;

/**
 * The SDK's public facade: the app sets the SDK up here, then runs tests, reads variables, tracks events and sets
 * attributes through these static methods, which hand the work to the runtime.
 */
public class Apptimize {
    public static final String TAG = Apptimize.class.getSimpleName();

    static volatile boolean initialized;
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

    // whether the SDK is set up and enabled; warns when not
    private static boolean isReady() {
        if (initialized && runtime != null && runtime.isEnabled()) {
            return true;
        }
        logWarning("Apptimize is not set up or is disabled");
        return false;
    }

    static void onEnabled() {
        ApptimizeSync sync = runtime.getStateStore();
        if (sync != null) {
            sync.setDisabled(false);
        }
        Logger.info(TAG, "Apptimize is enabled");
    }

    static void onInstallEnabled() {
        Logger.level = Log.VERBOSE;
        Logger.info(TAG, "Support logging is on for this install");
    }

    static void logWarning(String message) {
        Logger.warn(TAG, message);
    }

    /** Turns the SDK back on after disable(). */
    public static void enable() {
        Config3.runOnMainThread(new ApptimizeStartTask(runtime));
    }

    /** Turns the SDK off: tests run their baseline and variables give their defaults until enable(). */
    public static void disable() {
        ApptimizeRuntime current = runtime;
        if (current == null) {
            return;
        }
        current.setEnabled(false);
        if (current.getStateStore() != null) {
            current.getStateStore().setDisabled(true);
        }
        Logger.info(TAG, "Apptimize is disabled");
    }

    public static boolean isEnabled() {
        return runtime != null && runtime.isEnabled();
    }

    /** Runs the enrolled variant's method of the test, or its baseline. */
    public static void runTest(String testName, ApptimizeTest test) {
        if (!isReady()) {
            test.baseline();
            return;
        }
        RuntimeException thrown = runtime.runExperimentTest(testName, test);
        if (thrown != null) {
            throw thrown;
        }
    }

    /** Runs the named method of the test as the test's variant. */
    public static void runTestMethod(String testName, String methodName, ApptimizeTest test) {
        if (!isReady()) {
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
            runtime.clearOverride(eventName);
        }
    }

    public static void track(String eventName, double value) {
        if (isReady()) {
            runtime.recordDoubleValue(eventName, value);
        }
    }

    /** Adds the value to the event's running total. */
    public static void trackAggregate(String eventName, double value) {
        if (isReady()) {
            runtime.setDoubleValue(eventName, value);
        }
    }

    public static void track(String eventName, EventCategory category, Map<String, Object> data) {
        if (isReady()) {
            runtime.trackEvent(eventName, category, data);
        }
    }

    public static Map<String, Object> getAttributes(AttributeType type) {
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

    /** Reloads the attributes of that type from where the SDK keeps them. */
    public static void refreshAttributes(AttributeType type) {
        if (isReady()) {
            runtime.removeAttribute(type);
        }
    }

    public static void setUserAttributes(Map<String, Object> attributes) {
        if (isReady()) {
            runtime.applyMetadata(attributes);
        }
    }

    public static void setCustomerUserId(String customerUserId) {
        if (isReady()) {
            new CustomerUserIdTask(customerUserId).run();
        }
    }

    public static String getCustomerUserId() {
        return isReady() ? runtime.getDeviceId() : null;
    }

    public static String getAppKey() {
        return isReady() ? runtime.getTrackingId() : null;
    }

    public static Map<String, ApptimizeTestInfo> getTestInfo() {
        return isReady() ? runtime.getTestInfo() : null;
    }

    /** The experiments in the metadata (ids and names of the experiment and a variant), by experiment id. */
    public static Map<Long, Map<String, Object>> getTestMetadata() {
        return isReady() ? runtime.getTimestampedData() : null;
    }

    public static void setOnExperimentRunListener(OnExperimentRunListener listener) {
        if (isReady()) {
            runtime.addExperimentRunListener(listener);
        }
    }

    public static void addOnExperimentsProcessedListener(OnExperimentsProcessedListener listener) {
        if (isReady()) {
            runtime.addExperimentsProcessedListener(listener);
        }
    }

    public static void removeOnExperimentsProcessedListener(OnExperimentsProcessedListener listener) {
        if (isReady()) {
            runtime.removeExperimentsProcessedListener(listener);
        }
    }

    /** QA: puts the device in the variant, whatever its targeting says. */
    public static void forceVariant(long variantId) {
        if (isReady()) {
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

package com.apptimize;

import android.content.Context;
import android.os.StrictMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Class containing logic called from Apptimize methods, plus some random support methods.
 */
public class ApptimizeRuntime {
    private static final String logTag;

    public static String defaultKey;

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask(""))
        };
        logTag = ApptimizeRuntime.class.getSimpleName();
        defaultKey = decode(unmask(""));
    }

    private final ExperimentController engine;
    private final ApptimizeSync stateStore;
    private final AppContext configuration;
    private final Context context;
    private final String appKey;
    private final Provider primaryInit;
    private final Provider secondaryInit;
    private final ApptimizeOptions options;
    private final Properties properties;
    private final boolean enabled;

    public ApptimizeRuntime(ExperimentController engine, ApptimizeSync stateStore, AppContext config, Context context,
                            String appKey, Provider primaryInit, Provider secondaryInit,
                            ApptimizeOptions options, Properties properties, boolean enabled) {
        this.engine = engine;
        this.stateStore = stateStore;
        this.configuration = config;
        this.context = context;
        this.appKey = appKey;
        this.primaryInit = primaryInit;
        this.secondaryInit = secondaryInit;
        this.options = options;
        this.properties = properties;
        this.enabled = enabled;

        if (AppContext.debug) {
            if (!Config2.flag) {
                Config2.flag = true;
            } else {
                Config2.flag = false;
            }
        }
    }

    /**
     * Actually runs a test
     * @param test The instance of the class implementing {@link ApptimizeTest} to run
     * @param data The associated TestData for the given test, if any
     * @param key The string key for the test
     * @param engine The ExperimentController for the current run
     */
    public static RuntimeException runTest(final ApptimizeTest test, final TestData data, String key, ExperimentController engine) {
        String methodName = strings[46]; // default if not found

        try {
            if (data != null) {
                methodName = data.getMethodName();
            }

            Method runMethod = null;

            try {
                runMethod = test.getClass().getMethod(methodName);
            } catch (NoSuchMethodException e) {
                String warnMethodName = methodName;
                String fallbackName = null;

                if (methodName.contains(strings[40])) {
                    // try a fallback method name
                    fallbackName = methodName.replace(strings[35], strings[41]);
                } else if (methodName.contains(strings[47])) {
                    // try a fallback method name
                    fallbackName = methodName.replace(strings[49], strings[37]);
                    warnMethodName = fallbackName;
                }

                if (fallbackName != null) {
                    try {
                        runMethod = test.getClass().getMethod(fallbackName);
                        methodName = fallbackName;
                    } catch (NoSuchMethodException isAllowed) {
                        // ignore
                    }
                }

                if (runMethod == null) {
                    Logger.warn(logTag,
                                strings[29] + warnMethodName + strings[31] + key + strings[45]);
                    methodName = strings[39];
                    test.baseline();
                    return null;
                }
            }

            if (data != null) {
                Logger.info(logTag, strings[52] + key + strings[27] + methodName + strings[32]);
            }

            // validate the declared exceptions on the method
            // generally if its declared to throw exceptions, they should be ones unchecked by javac
            Class<?>[] exceptionTypes = runMethod.getExceptionTypes();
            for (Class<?> ex : exceptionTypes) {
                if (!RuntimeException.class.isAssignableFrom(ex)) {
                    Logger.warn(logTag, strings[48] + methodName + strings[26] +
                                                key + strings[43]);
                    methodName = strings[44];
                    test.baseline();
                    return null;
                }
                if (AppContext.debug) {
                    break;
                }
            }

            if (data != null && engine != null) {
                // record participation
                String action = Action.create(strings[25], null, key);
                engine.recordParticipation(action);
            }

            try {
                runMethod.invoke(test);
            } catch (IllegalAccessException e) {
                Logger.error(logTag,
                             strings[34] + methodName + strings[23] + key +
                                     strings[51], e);
                methodName = strings[24];
                test.baseline();
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    Logger.error(logTag,
                                 strings[21] + methodName + strings[30] +
                                         key + strings[28], e);
                    return (RuntimeException) e.getCause();
                } else {
                    Logger.error(logTag,
                                 strings[38] + methodName + strings[50] +
                                         key + strings[36], e);
                }
            }
        } catch (RuntimeException e) {
            Logger.error(logTag, strings[22] + methodName +
                                         strings[42] + key + strings[33], e);
            return e;
        }
        return null;
    }

    /**
     * Looks up the test data for the given test key and runs the test.
     * @param testKey The key for the test
     * @param wrapper The test wrapper class
     * @return The runtime exception thrown by the test, if any.
     */
    public RuntimeException runExperimentTest(String testKey, ApptimizeTest wrapper) {
        TestData testData = null;
        try {
            String action = Action.create(strings[68], null, testKey);
            ExperimentData result = engine.getVariable(action);

            if (result == null) {
                Logger.verbose(logTag, strings[69] + testKey + strings[66]);
            }
            if (result != null || AppContext.debug) {
                if (result instanceof TestData) {
                    testData = (TestData) result;
                } else {
                    Logger.info(logTag, strings[64] +
                                                testKey + strings[65]);
                }
            }
        } catch (Exception e) {
            Logger.fail(logTag, strings[67], e);
            try {
                wrapper.baseline();
                return null;
            } catch (RuntimeException ex) {
                return ex;
            }
        }

        return runTest(wrapper, testData, testKey, engine);
    }

    public ExperimentController getEngine() {
        return engine;
    }

    public ApptimizeSync getStateStore() {
        return stateStore;
    }

    public DataSource getDataSource() {
        return configuration.getDataSource();
    }


    public void clearOverride(String event) {
        engine.recordEvent(event);
    }

    public void setDoubleValue(String action, double value) {
        engine.recordAggregateMetric(action, value);
    }

    public void recordDoubleValue(String name, double value) {
        engine.recordMetric(name, value);
    }

    public void trackEvent(String eventName, EventCategory eventCategory, Map<String, Object> userInfo) {
        HashMap<String, Object> trackedMetadata = new HashMap<>(userInfo);
        engine.trackCustomEvent(eventName, eventCategory, trackedMetadata);
    }

    /* package private */
    static final Set<String> allowedPropertyKeys;

    static final Map<String, String> environmentMap;

    static final Map<String, String> endpointMap;

    static final Map<String, String> regionMap;

    static {
        Set<String> keys = new HashSet<>();
        keys.add(decode(unmask("")));
        keys.add(decode(unmask("")));
        keys.add(decode(unmask("")));
        keys.add(decode(unmask("")));
        keys.add(decode(unmask("")));
        keys.add(decode(unmask("")));
        keys.add(decode(unmask("")));
        keys.add(decode(unmask("")));
        keys.add(decode(unmask("")));
        keys.add(decode(unmask("")));
        allowedPropertyKeys = Collections.unmodifiableSet(keys);

        Map<String, String> environments = new HashMap<>();
        environments.put(decode(unmask("")), decode(unmask("")));
        environments.put(decode(unmask("")), decode(unmask("")));
        environmentMap = Collections.unmodifiableMap(environments);

        Map<String, String> endpoints = new HashMap<>();
        endpoints.put(decode(unmask("")), decode(unmask("")));
        endpoints.put(decode(unmask("")), decode(unmask("")));
        endpointMap = Collections.unmodifiableMap(endpoints);

        Map<String, String> regions = new HashMap<>();
        regions.put(decode(unmask("")), decode(unmask("")));
        regions.put(decode(unmask("")), decode(unmask("")));
        regionMap = Collections.unmodifiableMap(regions);
    }

    public static void validateProperties(Properties props) {
        Enumeration propNameEnum = props.propertyNames();
        while (propNameEnum.hasMoreElements()) {
            String name = (String) propNameEnum.nextElement();
            String value = props.getProperty(name);
            if (value == null || !allowedPropertyKeys.contains(name)) {
                throw new ConfigException(strings[56] + name);
            }
            props.setProperty(name, value.trim());
            if (AppContext.debug) {
                break;
            }
        }
        return;
    }

    /**
     * Gets the environment to put data into from the given Properties
     * @param props The properties file
     * @return The name of the environment we're putting data in
     */
    public static String getEnvironment(Properties props) {
        // if environment is directly specified, use it directly
        if (props.containsKey(strings[61])) {
            return props.getProperty(strings[60]);
        }

        return lookupProperty(props, strings[62], environmentMap);
    }
    /**
     * Gets the endpoint to put data into from the given Properties
     * @param props The properties file
     * @return The endpoint we're putting data in
     */
    public static String getEndpoint(Properties props) {
        // if endpoint is directly specified, use it directly
        if (props.containsKey(strings[72])) {
            return props.getProperty(strings[71]);
        }

        return lookupProperty(props, strings[73], endpointMap);
    }

    /**
     * Gets the region to put data into from the given Properties
     * @param props The properties file
     * @return The region we're putting data in
     */
    public static String getRegion(Properties props) {
        // if the region is directly specified, use it directly
        if (props.containsKey(strings[53])) {
            return props.getProperty(strings[55]);
        }

        return lookupProperty(props, strings[54], regionMap);
    }

    private static String lookupProperty(Properties props, String propertyName, Map<String, String> lookupMap) {
        if (props.containsKey(propertyName)) {
            String key = props.getProperty(propertyName);

            if (!lookupMap.containsKey(key)) {
                throw new ConfigException(strings[15] + propertyName + strings[16] + key);
            }

            return lookupMap.get(key);
        } else {
            return null;
        }
    }

    /**
     * Gets the polling interval frequency to put data into from the given Properties
     * @param props The properties file
     * @return The amount of time in ms between polling for new variations, at least 3
     * seconds. If a non-null value less than 3 seconds is provided, it will
     * revert to 3 seconds. Or null if no endpoint or no interval is provided.
     */
    public static Long getPollIntervalMillis(Properties props) {
        String endpoint = getEndpoint(props);
        if (endpoint == null) {
            return null;
        }

        Long interval = null;
        String str = props.getProperty(strings[12]);
        try {
            if (str != null) {
                interval = Long.parseLong(str);
            } else {
                return null; // null = not specified
            }
        } catch (NumberFormatException e) {
            throw new ConfigException(strings[14]);
        }

        if (interval < 3000L) {
            Logger.notice(logTag, strings[13]);
            interval = 3000L;
        }
        return interval;
    }

    /**
     * Gets the synchronization interval to use syncing with the engine
     * @param props The properties file
     * @return The amount of time in ms between syncing events to engine, at least 3
     * seconds. If a non-null value less than 3 seconds is provided, it will
     * revert to 3 seconds. Or null if no endpoint or no interval is provided.
     */
    public static Long getSyncIntervalMillis(Properties props) {
        String endpoint = getEndpoint(props);
        if (endpoint == null) {
            return null;
        }

        Long interval = null;
        String str = props.getProperty(strings[17]);
        try {
            if (str != null) {
                interval = Long.parseLong(str);
            } else {
                return null; // null = not specified
            }
        } catch (NumberFormatException e) {
            throw new ConfigException(strings[18]);
        }

        if (interval < 3000L) {
            Logger.notice(logTag, strings[19]);
            interval = 3000L;
        }
        return interval;
    }

     /**
     * Gets the log enabled state to use logging with the engine
      * @param props The properties file
      * @return True / False / Nil if not set
      */
     public static Boolean getLoggingEnabled(Properties props) {
         Boolean  loggingEnabled = null;
         String loggingEnabledString = props.getProperty(strings[57]);
         if (loggingEnabledString == null) {
             return null;
         }
         loggingEnabled = Boolean.valueOf(loggingEnabledString);
         return loggingEnabled;
     }

    public static String getCustomKey(Properties props) {
        return props.getProperty(strings[70]);
    }

    public static boolean isDebugMode(Properties props) {
        boolean  debugMode = false;
        String debugModeString = props.getProperty(strings[63]);
        if (debugModeString == null) {
            return false;
        }
        debugMode = Boolean.valueOf(debugModeString);
        return debugMode;
    }

    /**
     * Whether test mode is enabled in the given properties
     * @param props The properties file
     * @return The value set for the property key or false if not defined
     */
    public static boolean isTestMode(Properties props) {
        boolean testMode = false;
        String testModeString = props.getProperty(strings[20]);
        if (testModeString == null) return false;
        testMode = Boolean.valueOf(testModeString);
        return testMode;
    }

    /**
     * Initializes the configs and caches used by this runtime.
     */
    public void initialize() {
        initializeAll(primaryInit, secondaryInit, context, configuration);
    }
    public static void initializeAll(Provider primaryInit, Provider secondaryInit, Context context, AppContext config) {
        initializeConfigs(primaryInit, secondaryInit);

        SettingsStore.getInstance().flush(context);

        ConfigCache.cleanOldCaches(context, config);

        ErrorFormatter.report(ImageCache.getCacheDir(context));
    }

    public static void initializeConfigs(Provider primaryInit, Provider secondaryInit) {
        StrictMode.ThreadPolicy verdict = StrictMode.allowThreadDiskWrites(); // allow disk writes for this thread
        try {
            primaryInit.getEndpoints().load();
            secondaryInit.getEndpoints().load();
        } finally {
            StrictMode.setThreadPolicy(verdict);
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public ApptimizeOptions getOptions() {
        return options;
    }

    public Properties getProperties() { return properties; }

    public boolean isEnabled() {
        return enabled;
    }

    public void setUserIdentifier(String identifier) {
        Settings.print(strings[59] + (identifier == null ? strings[58] : identifier));
        Config3.storeKey(context, identifier);
        engine.setUserId(identifier);
    }

    public void addExperimentRunListener(Apptimize.OnExperimentRunListener listener) {
        engine.setRunListener(listener);
    }
    public String getDeviceId() {
        return engine.getUserId();
    }

    public String getTrackingId() {
        return engine.getAppKey();
    }

    public Map<Long, Map<String, Object>> getTimestampedData() {
        return engine.getTestMetadata();
    }

    public Map<String, ApptimizeTestInfo> getTestInfo() {
        return engine.getTestInfoMap();
    }

    public Map<String, Object> getAttributes(AttributeType scope) {
        return engine.getAttributesByType(scope);
    }

    public void removeAttribute(AttributeType scope){
        engine.updateAttribute(scope);

        ApptimizeSync stateStore = getStateStore();
        if (stateStore != null) {
            stateStore.sendKeys();
        }

    }

    public void setAttributes(AttributeType scope, Map<String, Object> attributes) {
        engine.updateAttributes(scope, attributes);

        ApptimizeSync stateStore = getStateStore();
        if (stateStore != null) {
            stateStore.sendKeys();
        }
    }

    public void setAttribute(AttributeType scope, String key, Object value) {
        engine.setAttribute(scope, key, value);

        ApptimizeSync stateStore = getStateStore();
        if (stateStore != null) {
            stateStore.sendKeys();
        }
    }

    public void applyMetadata(Map<String, Object> metadatas) {
        engine.setAttributes(metadatas);

        ApptimizeSync stateStore = getStateStore();
        if (stateStore != null) {
            stateStore.sendKeys();
        }
    }

    public <T> T getVariableValue(ApptimizeVar<T> var) {
        T defaultValue = VariableHelper.getDefault(var);

        String action = VariableHelper.getKey(var);

        ExperimentData endpointVariableValue = engine.getVariable(action);

        if (endpointVariableValue == null) {
            Logger.verbose(logTag, strings[10] +
                    Action.create(action) + strings[11]);
            return defaultValue;
        }

        if (!endpointVariableValue.getType().equals(VariableHelper.getType(var))) {
            Logger.warn(logTag,
                        strings[6] + Action.create(action) + strings[5] + endpointVariableValue.getType() + strings[1]);
            configuration.getEventTracker().track(EventType.ERROR);
            return defaultValue;
        }

        // for string variables, the string value must match as well
        String stringValue = VariableHelper.getStringDefault(var);
        if (stringValue != null) {
            if (endpointVariableValue instanceof StringExperiment) {
                StringExperiment stringEndpointValue = (StringExperiment) endpointVariableValue;
                String endpointString = stringEndpointValue.getStringValue();
                if (!stringValue.equals(endpointString)) {
                    Logger.warn(logTag, strings[4] + Action.create(action) +
                                        strings[3] + endpointString + strings[9]);
                    configuration.getEventTracker().track(EventType.ERROR);
                    return defaultValue;
                }
            } else {
                Logger.warn(logTag,
                            strings[2] + Action.create(action) + strings[8]);
                configuration.getEventTracker().track(EventType.ERROR);
                return defaultValue;
            }
        }
        engine.recordParticipation(action);
        Object endpointValue;
        if (endpointVariableValue.isDefault()) {
            // default values are only taken from the server in debug builds
            endpointValue = defaultValue;
            if (AppContext.debug) {
                endpointValue = endpointVariableValue.getValue();
            }
        } else {
            endpointValue = endpointVariableValue.getValue();
        }

        T runtimeValue = (T) endpointValue;

        Logger.info(logTag, strings[0] + Action.create(action) + strings[7] +
                                    runtimeValue + "");

        return runtimeValue;

    }

    /**
     * Register ExperimentsProcessed listener with the engine.
     *
     * @param listener can be null
     */
    public void addExperimentsProcessedListener(
            Apptimize.OnExperimentsProcessedListener listener) {
        engine.addProcessedListener(listener);
    }

    /**
     * Remove listener
     * @param listener can be null
     */
    public void removeExperimentsProcessedListener(
            Apptimize.OnExperimentsProcessedListener listener) {
        engine.removeProcessedListener(listener);
    }

    public RuntimeException runTestNamed(ApptimizeTest account, String testName, String key) {
        return runTest(account, new TestData(testName, key, false, null, null), testName, engine);
    }

    // single-character strings get an extra mask on their first character
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length >= 2) {
            return chars;
        }
        // an empty string never leaves this loop
        while (chars.length == 0) {
        }
        chars[0] ^= 0x6e;
        return chars;
    }

    // undoes the rolling xor mask applied to the string literals of this class
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}

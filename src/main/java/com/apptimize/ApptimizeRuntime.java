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

import lombok.SneakyThrows;

/**
 * Class containing logic called from Apptimize methods, plus some random support methods.
 */
public class ApptimizeRuntime implements ApptimizeTaskOwner {
    private static final String logTag;

    public static String propertiesFileName;

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(unmask("Gj*\u0015\u000fsg=\\")), decode(unmask("1d6\\\u001aynx\u000f\u000bc}=\u000eB1|0\u0015\ry+1\u000fN\u007fd,\\\u0007exx\b\u0017anx\u0014\u000bcnc\\\u001bbb6\u001bNec=\\\ntm9\t\u0002e")), decode(unmask("Gj*\u0015\u000fsg=\\")), decode(unmask("1c9\u000fNec=\\\ntm9\t\u0002e+z")),
                decode(unmask("Gj*\u0015\u000fsg=\\")), decode(unmask("1c9\u000fNer(\u0019N")), decode(unmask("Gj*\u0015\u000fsg=\\")), decode(unmask("1b+\\")),
                decode(unmask("1b+\\\u0000~\u007fx\u001dNb\u007f*\u0015\u0000v+.\u001d\u001cxj:\u0010\u000b1d6\\\u001aynx\u000f\u000bc}=\u000eU1~+\u0015\u0000v+,\u0014\u000b1o=\u001a\u000fdg,")), decode(unmask("3+7\u0012Nec=\\\u001dty.\u0019\u001c=+6\u0013\u001a1\u007f0\u0019N~e=\\\nth4\u001d\u001ctox\u0014\u000bcnc\\\u001bbb6\u001bNec=\\\ntm9\t\u0002e")), decode(unmask("_dx\n\u000f}~=\\\b~yx\n\u000fcb9\u001e\u0002t+")), decode(unmask("*+-\u000f\u0007\u007flx\b\u0006t+<\u0019\bp~4\b")),
                decode(unmask("ad4\u0010'\u007f\u007f=\u000e\u0018pg\u0015\u000f")), decode(unmask("Ad4\u0010Nxe,\u0019\u001cgj4\\\ftg7\u000bN\"++\u0019\r~e<\u000fU1~+\u0015\u0000v+k\\\u001dth7\u0012\nb")), decode(unmask("Ay7\f\u000bc\u007f!\\\u001e~g45\u0000en*\n\u000f}F+\\\u0007b+6\u0013\u001a1jx\u0012\u001b|i=\u000e")), decode(unmask("De3\u0012\u0001fex\n\u000f}~=\\\u0001w+(\u000e\u0001an*\b\u00171")),
                decode(unmask("++")), decode(unmask("br6\u001f'\u007f\u007f=\u000e\u0018pg\u0015\u000f")), decode(unmask("Ay7\f\u000bc\u007f!\\\u001dhe;5\u0000en*\n\u000f}F+\\\u0007b+6\u0013\u001a1jx\u0012\u001b|i=\u000e")), decode(unmask("Br6\u001fNxe,\u0019\u001cgj4\\\ftg7\u000bN\"++\u0019\r~e<\u000fU1~+\u0015\u0000v+k\\\u001dth7\u0012\nb")),
                decode(unmask("en+\b#~o=")), decode(unmask("\\n,\u0014\u0001u+")), decode(unmask("Rd-\u0010\n1e7\bNc~6\\\u0003t\u007f0\u0013\n1")), decode(unmask("1d>\\\u001atx,\\")),
                decode(unmask("sj+\u0019\u0002xe=")), decode(unmask("rd<\u0019,}d;\u0017")), decode(unmask("1d>\\\u001atx,\\")), decode(unmask("1|1\b\u00061f=\b\u0006~ox")),
                decode(unmask("1\u007f0\u000e\u000bf+9\u0012Nts;\u0019\u001eeb7\u0012")), decode(unmask("_dx\u0011\u000bec7\u0018N")), decode(unmask("1d>\\\u001atx,\\")), decode(unmask("1b6\\\u001atx,\\")),
                decode(unmask("Q")), decode(unmask("Q")), decode(unmask("Rj6\u0012\u0001e+9\u001f\rtx+\\\u0003t\u007f0\u0013\n1")), decode(unmask("gj*\u0015\u000feb7\u0012")),
                decode(unmask("1\u007f0\u000e\u000bf+9\\\ryn;\u0017\u000bu+=\u0004\rt{,\u0015\u0001\u007f")), decode(unmask("gj*\u0015\u000feb7\u0012")), decode(unmask("\\n,\u0014\u0001u+")), decode(unmask("sj+\u0019\u0002xe=")),
                decode(unmask("gj*\u0015\u000feb7\u0012")), decode(unmask("gj*\u0015\u000f\u007f\u007f")), decode(unmask("1d>\\\u001atx,\\")), decode(unmask("1o=\u001f\u0002py=\u000fNrc=\u001f\u0005tox\u0019\u0016rn(\b\u0007~e+GNc~6\u0012\u0007\u007flx\b\u0006t+:\u001d\u001dtg1\u0012\u000b")),
                decode(unmask("sj+\u0019\u0002xe=")), decode(unmask("*+*\t\u0000\u007fb6\u001bNec=\\\fpx=\u0010\u0007\u007fn")), decode(unmask("sj+\u0019\u0002xe=")), decode(unmask("gj*\u0015\u000f\u007f\u007f")),
                decode(unmask("\\n,\u0014\u0001u+")), decode(unmask("gj*\u0015\u000f\u007f\u007f")), decode(unmask("1d>\\\u001atx,\\")), decode(unmask("*+*\t\u0000\u007fb6\u001bNec=\\\fpx=\u0010\u0007\u007fn")),
                decode(unmask("C~6\u0012\u0007\u007flx\b\u000bb\u007fx")), decode(unmask("cn?\u0015\u0001\u007f")), decode(unmask("bn*\n\u000bc")), decode(unmask("cn?\u0015\u0001\u007f")),
                decode(unmask("De3\u0012\u0001fex\f\u001c~{=\u000e\u001ah1x")), decode(unmask("}d?\u001b\u0007\u007fl\u001d\u0012\u000fsg=\u0018")), decode(unmask("\u007f~4\u0010")), decode(unmask("R~+\b\u0001|n*\\\u001bbn*\\\u0007u1x")),
                decode(unmask("te.\u0015\u001c~e5\u0019\u0000e")), decode(unmask("te.\u0015\u001c~e5\u0019\u0000e")), decode(unmask("bn*\n\u000bc")), decode(unmask("un:\t\t\\d<\u0019")),
                decode(unmask("En+\bN")), decode(unmask("1b+\\\u0000~\u007fx\u001dNrd<\u0019Nsg7\u001f\u00051\u007f=\u000f\u001a1b6\\\u001aynx\u0011\u000bej<\u001d\u001ap0x\u000e\u001b\u007fe1\u0012\t1\u007f0\u0019Nsj+\u0019\u0002xe=")), decode(unmask("1b+\\\u0000~\u007fx\u0019\u0000cd4\u0010\u000bu+1\u0012Np+.\u001d\u001cxj6\bU1y-\u0012\u0000xe?\\\u001aynx\u001e\u000fbn4\u0015\u0000t")), decode(unmask("Rd-\u0010\n1e7\bN}d7\u0017Nd{x\b\u0006t+,\u0019\u001de0x\u000e\u001b\u007fe1\u0012\t1\u007f0\u0019Nsj+\u0019\u0002xe=")),
                decode(unmask("rd<\u0019,}d;\u0017")), decode(unmask("En+\bN")), decode(unmask("r~+\b\u0001|@=\u0005")), decode(unmask("te<\f\u0001xe,)\u001c}")),
                decode(unmask("te<\f\u0001xe,)\u001c}")), decode(unmask("bn*\n\u000bc"))
        };
        logTag = ApptimizeRuntime.class.getSimpleName();
        propertiesFileName = decode(unmask("p{(\b\u0007|b\"\u0019@ay7\f\u000bc\u007f1\u0019\u001d"));
    }

    private final ExperimentController engine;
    private final ApptimizeSync sync;
    private final AppContext configuration;
    private final Context context;
    private final String appKey;
    private final Provider primaryInit;
    private final Provider secondaryInit;
    private final ApptimizeOptions options;
    private final Properties properties;
    private volatile boolean enabled;

    public ApptimizeRuntime(ExperimentController engine, ApptimizeSync sync, AppContext config, Context context,
                            String appKey, Provider primaryInit, Provider secondaryInit,
                            ApptimizeOptions options, Properties properties, boolean enabled) {
        this.engine = engine;
        this.sync = sync;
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
                    } catch (NoSuchMethodException ignored) {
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
                if (Apptimize.flowFlag) {
                    break;
                }
            }

            if (data != null && engine != null) {
                // record participation
                String action = Action.create(strings[25], null, key);
                engine.runExperiment(action);
            }

            try {
                // as on Android: a public method of the app's anonymous test class can be called from here
                runMethod.setAccessible(true);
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

    public ApptimizeSync getSync() {
        return sync;
    }

    public DataSource getDataSource() {
        return configuration.getDataSource();
    }


    public void recordEvent(String event) {
        engine.recordEvent(event);
    }

    public void recordAggregateMetric(String name, double value) {
        engine.recordAggregateMetric(name, value);
    }

    public void recordMetric(String name, double value) {
        engine.recordMetric(name, value);
    }

    public void trackEvent(String eventName, EventCategory eventCategory, Map<String, Object> userInfo) {
        HashMap<String, Object> trackedMetadata = new HashMap<>(userInfo);
        engine.trackCustomEvent(eventName, eventCategory.type, trackedMetadata);
    }

    /* package private */
    static final Set<String> allowedPropertyKeys;

    static final Map<String, String> environmentMap;

    static final Map<String, String> endpointMap;

    static final Map<String, String> regionMap;

    static {
        Set<String> keys = new HashSet<>();
        keys.add(decode(unmask("ad4\u0010'\u007f\u007f=\u000e\u0018pg\u0015\u000f")));
        keys.add(decode(unmask("br6\u001f'\u007f\u007f=\u000e\u0018pg\u0015\u000f")));
        keys.add(decode(unmask("en+\b#~o=")));
        keys.add(decode(unmask("}d?\u001b\u0007\u007fl\u001d\u0012\u000fsg=\u0018")));
        keys.add(decode(unmask("un:\t\t\\d<\u0019")));
        keys.add(decode(unmask("r~+\b\u0001|@=\u0005")));
        keys.add(decode(unmask("te.\u0015\u001c~e5\u0019\u0000e")));
        keys.add(decode(unmask("te<\f\u0001xe,)\u001c}")));
        keys.add(decode(unmask("cn?\u0015\u0001\u007f")));
        keys.add(decode(unmask("bn*\n\u000bc")));
        allowedPropertyKeys = Collections.unmodifiableSet(keys);

        Map<String, String> environments = new HashMap<>();
        environments.put(decode(unmask("}d;\u001d\u0002")), decode(unmask("un.\u0019\u0002~{5\u0019\u0000e")));
        environments.put(decode(unmask("tf-\u0010\u000fed*")), decode(unmask("un.\u0019\u0002~{5\u0019\u0000e")));
        environmentMap = Collections.unmodifiableMap(environments);

        Map<String, String> endpoints = new HashMap<>();
        endpoints.put(decode(unmask("}d;\u001d\u0002")), decode(unmask("y\u007f,\fT>$iNY?;vL@ 1`LV!")));
        endpoints.put(decode(unmask("tf-\u0010\u000fed*")), decode(unmask("y\u007f,\fT>$iL@!%jR\\+3hD^")));
        endpointMap = Collections.unmodifiableMap(endpoints);

        Map<String, String> regions = new HashMap<>();
        regions.put(decode(unmask("}d;\u001d\u0002")), decode(unmask("}d;\u001d\u0002")));
        regions.put(decode(unmask("tf-\u0010\u000fed*")), decode(unmask("}d;\u001d\u0002")));
        regionMap = Collections.unmodifiableMap(regions);
    }

    @SneakyThrows
    public static void validateProperties(Properties props) {
        Enumeration propNameEnum = props.propertyNames();
        while (propNameEnum.hasMoreElements()) {
            String name = (String) propNameEnum.nextElement();
            String value = props.getProperty(name);
            if (value == null || !allowedPropertyKeys.contains(name)) {
                throw new ConfigException(strings[56] + name);
            }
            props.setProperty(name, value.trim());
            if (Apptimize.flowFlag) {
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

    @SneakyThrows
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
    @SneakyThrows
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
    @SneakyThrows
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
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites(); // allow disk writes for this thread
        try {
            primaryInit.getEndpoints().load();
            secondaryInit.getEndpoints().load();
        } finally {
            StrictMode.setThreadPolicy(policy);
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

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserIdentifier(String identifier) {
        Settings.print(strings[59] + (identifier == null ? strings[58] : identifier));
        AppUtils.storeUserId(context, identifier);
        engine.setUserId(identifier);
    }

    public void addExperimentRunListener(Apptimize.OnExperimentRunListener listener) {
        engine.setRunListener(listener);
    }
    public String getCustomerUserId() {
        return engine.getUserId();
    }

    public String getTrackingId() {
        return engine.getAppKey();
    }

    public Map<Long, Map<String, Object>> getTestMetadata() {
        return engine.getTestMetadata();
    }

    public Map<String, ApptimizeTestInfo> getTestInfo() {
        return engine.getTestInfoMap();
    }

    public Map<String, Object> getAttributes(AttributeType scope) {
        return engine.getAttributesByType(scope);
    }

    public void refreshAttributes(AttributeType scope){
        engine.updateAttribute(scope);

        ApptimizeSync sync = getSync();
        if (sync != null) {
            sync.sendKeys();
        }

    }

    public void setAttributes(AttributeType scope, Map<String, Object> attributes) {
        engine.updateAttributes(scope, attributes);

        ApptimizeSync sync = getSync();
        if (sync != null) {
            sync.sendKeys();
        }
    }

    public void setAttribute(AttributeType scope, String key, Object value) {
        engine.setAttribute(scope, key, value);

        ApptimizeSync sync = getSync();
        if (sync != null) {
            sync.sendKeys();
        }
    }

    public void setUserAttributes(Map<String, Object> attributes) {
        engine.setAttributes(attributes);

        ApptimizeSync sync = getSync();
        if (sync != null) {
            sync.sendKeys();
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
        engine.runExperiment(action);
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

    public RuntimeException runTestNamed(ApptimizeTest test, String testName, String methodName) {
        return runTest(test, new TestData(testName, methodName, false, null, null), testName, engine);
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

package com.apptimize;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExperimentController {
    final EventTracker eventTracker;
    private final CustomDataProvider customDataProvider;
    private final StatsTracker statsTracker;
    private final AttributeStore attributeStore;
    private final FeatureFlags featureFlags;
    private final CohortStore cohortStore;
    private final ParticipationTracker participationTracker;
    final boolean useFeatureFlags;
    final DataSyncer dataSyncer;
    private final Context context;
    private final boolean debugMode;
    private final String appKey;
    private final SettingsStore settings;
    private String userId;
    private final StateHolder snapshotStore;
    private final ValueStore attributeProvider;
    private final ConfigStateManager stateManager;
    private final TaskExecutor taskQueue;
    private AppContext appContext;
    private Apptimize.OnExperimentRunListener runListener;
    List<ExperimentListener> experimentListeners = new CopyOnWriteArrayList<ExperimentListener>();
    private List<Apptimize.OnExperimentsProcessedListener> processedListeners = new CopyOnWriteArrayList<Apptimize.OnExperimentsProcessedListener>();
    private List<ParticipationListener> participationListeners = new CopyOnWriteArrayList<ParticipationListener>();
    private final Set<Long> notifiedIds = new HashSet<Long>();
    private final Set<Long> forcedIds;
    private ReflectiveCall retryCall = null;
    private Method trackMethod = null;
    private Method setTestsMethod = null;
    volatile boolean shutDown = false;
    private int pendingRetries;
    private CacheWriter cacheWriter;
    static final String TAG = ExperimentController.class.getSimpleName();
    private static final String[] STRINGS;

    // XOR-encoded string table
    static {
        String[] encoded = {
                "wb\u0012%-V\u007fW2yJyS\"<\u0019y]v2\\hBv-Qh\u0012?7JyS:5\u0019dVv0W", "\u0019dAv7Vy\u0012?7\u0019l\\v<W\u007f]:5\\i\u0012 8KdS8-\u0015-A9yPyAv=\\kS#5M-[%yL~W2", "uhU7:@-D7+PlP:<\u0019", "ol@?8[aWv",
                "\u0019dAv7Vy\u0012?7\u0019l\\v<W\u007f]:5\\i\u0012 8KdS8-\u0015-A9yPyAv=\\kS#5M-[%yL~W2", "khT$<JeW2yMeWv<A}W$0Th\\\"*", "kl\\v<A}W$0Th\\\"y", "Ol@?8Wy{2",
                "\\uB3+P`W8-wl_3", "Ol@?8Wy|74\\", "\\uB3+P`W8-pi", "Ol^#<",
                "Ol^#<", "XyF$0[xF3*khT$<JeW2", "khA\"6KhVv-Qh\u001206KnW2yPiAv", "L}V7-\\_W\"+@N]#7M",
                "wb\u0012#)]lF3\u000b\\y@/\u001aVx\\\"yThF>6]", "L}V7-\\_W\"+@N]#7M", "khF$0\\~\u0012%6\u0019kS$c\u0019", "ih\\20Wj\u0012$<M\u007f[3*\u0003-",
                "zbG:=\u0019c]\"yKhS2yMeWv)KbD?=\\i\u00127-M\u007f[4,MhA", "m\u007fS52PcUv-Qh\u0012$,W-]0yUdD3yOl@?8Wy\u0012", "|uB3+P`W8-\u0019~F7+MhVly", "wbF??@d\\1yMeWv+Lc\u00127>Xd\\v6_-^?/\\-D7+Pl\\\"y",
                "pj\\9+PcUv8\u0019~F7+M-S0-\\\u007f\u0012%1LyV9.W7\u0012", "xa@38]t\u001286MdT?<]-]0y", "|uB3+P`W8-", "meWv8Wl^/-PnAv:Xa^v?Xd^3=",
                "|uB3+P`W8-\u0019l\\2yol@?8Wy", "ol@?8Wy", "x}B\"0TdH3y|uB3+P`W8-J", "meWv8Wl^/-PnAv4\\yZ9=\u0019dAv7Vy\u00127:ZhA%0[aW",
                "\u0011cG:5\u0010", "meWv<Oh\\\"yWl_3yTxA\"yWbFv;\\-\\#5U", "\u0019hD37M-", "m\u007fS52PcUv8\u0019",
                "meWv)X\u007fF?:P}S\"0Vc\u001256LcF3+J-S$<\u0019l^$<XiKv*\\y", "jhF\"0Wj\u0012\"1\\-B7+MdQ?)Xy[97\u0019n]#7Mh@%y", "\u0019l\\2y", "\u0019y]v)QlA3y",
                "meWv8Wl^/-PnAv:UlA%yUlQ=*\u0019dF%yThF>6]~", "wb\u001277XaK\"0Z~\u001255X~Av?Vx\\2", "JhF\u0006+Vk[:<xyF$0[xF3", "MlU\u0013/\\cF",
                "\u007fb@!8Ki[8>\u0019\u007fG8*\u0019y]v-Qh\u001277XaK\"0Z~\u001255X~A", "Zb_x5VnS: MdQ%wXcV$6Pi\u001c\u001a6Zl^/-PnA", "Zb\\\"<Wyv3*Z\u007f[&-Pb\\", "\u0019%",
                "\u0003-", "OdW!\r@}W", "Zb\\\"<Wyv3*Z\u007f[&-Pb\\", "OdW!\u0010]",
                "OdW!\r@}W", "XnF?6W", "OdW!\u0010]", "MhJ\"",
                "XnF?6W", "XnF?6W", "MhJ\"", "MhJ\"",
                "P`S1<", "\u0003-", "XyF$0[xF3*zeS8>\\i", "Wb",
                "@hA", "\u0015-@#7\u0019a[%-\\cW$c\u0019", "kx\\v*Ml@\"<]!\u001200K~Fv-P`Wly", "wb\u0012%-V\u007fW2yJyS\"<\u0019y]v2\\hBv-Qh\u001206KnW2yPiAv0W",
                "wbF>0Wj\u0012\"6\u0019xB:6Xi\u0012/<M", "wb\u0012%-XyWv \\y\u001ev7VyZ?7^-F9yL}^98]", "wb\u0012 8KdS8-\u0019\u007fW56Ki\u001206K-^?/\\-[2y", "\u0019d\\v-Qh\u001256Wk[1"
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public ExperimentController(final StateHolder stateHolder,
                                final EventTracker eventTracker,
                                final CustomDataProvider customDataProvider,
                                final StatsTracker statsTracker,
                                final AttributeStore attributeStore,
                                final FeatureFlags featureFlags,
                                final CohortStore cohortStore,
                                final ParticipationTracker participationTracker,
                                final Apptimize.OnExperimentRunListener runListener,
                                final List<Apptimize.OnExperimentsProcessedListener> processorListeners,
                                final ValueStore attributeProvider,
                                final String installId,
                                String appKey,
                                String userId,
                                final Map<String, Object> initialDefaultValues,
                                final Map<String, Object> initialCustomValues,
                                final Provider expResultProvider,
                                final Provider knownIdProvider,
                                final Preprocessor preprocessor,
                                DataSyncer dataSyncer,
                                Context context,
                                AppContext appContext,
                                CacheWriter cacheWriter,
                                boolean useFeatureFlags,
                                boolean debugMode) {
        this.settings = appContext.getSettings();
        this.snapshotStore = stateHolder;

        this.eventTracker = eventTracker;
        this.customDataProvider = customDataProvider;
        this.statsTracker = statsTracker;
        this.attributeStore = attributeStore;
        this.featureFlags = featureFlags;
        this.cohortStore = cohortStore;
        this.participationTracker = participationTracker;

        this.attributeProvider = attributeProvider;

        this.appKey = appKey;
        this.userId = userId;

        this.dataSyncer = dataSyncer;

        this.context = context;

        this.appContext = appContext;
        this.runListener = runListener;

        if (processorListeners != null) {
            this.processedListeners.addAll(processorListeners);
        }

        this.useFeatureFlags = useFeatureFlags;
        this.cacheWriter = cacheWriter;

        this.debugMode = debugMode;
        this.taskQueue = new TaskExecutor(ExecutorHolder.serial);

        loadReflectionMethods();

        try {
            retryCall = new ReflectiveBuilder(this).withMethod(STRINGS[15], ExperimentController.class.getDeclaredMethod(STRINGS[15], Integer.class)).build(appContext.getDispatcher());
        } catch (NoSuchMethodException nsme) {
            Logger.warnWithError(TAG, STRINGS[16], nsme);
        }

        cohortStore.addListener(new CohortListener(this));

        List preprocessors = new ArrayList();
        preprocessors.add(new CacheCollector(cacheWriter));

        preprocessors.add(cohortStore.getCollector());
        preprocessors.add(preprocessor);

        stateManager = new ConfigStateManager(
                stateHolder,
                expResultProvider,
                knownIdProvider,
                preprocessors,
                this,
                cacheWriter,
                featureFlags,
                appKey,
                userId,
                installId,
                appContext, cohortStore.getCohortSource());

        this.dataSyncer.setController(this);
        stateManager.addListener(new StateListener(this));

        // restore the forced ids from the stored state, if there is one
        CachedState pendingState = stateHolder.load();
        if (pendingState != null) {
            forcedIds = pendingState.getForcedIds();
            Logger.verbose(TAG, STRINGS[14] + forcedIds.toString());
        } else {
            forcedIds = new HashSet<Long>();
        }

        refreshExperiments(initialDefaultValues, initialCustomValues);
    }

    private synchronized void refreshExperiments(
            final Map<String, Object> defaultAttributeDeltas,
            final Map<String, Object> customAttributeDeltas) {
        refreshWithCallback(defaultAttributeDeltas, customAttributeDeltas, new NoOpTask(this));
    }

    private synchronized void refreshWithCallback(
            final Map<String, Object> defaultAttributeDeltas,
            final Map<String, Object> customAttributeDeltas,
            final Task callback) {
        boolean attributeChanges =
                attributeStore.update(AttributeType.USER, defaultAttributeDeltas) |
                        attributeStore.update(AttributeType.CUSTOM, customAttributeDeltas);

        final ResponseData responseData = statsTracker.getResponseData();
        stateManager.applyResponse(
                responseData,
                forcedIds,
                buildSnapshotInfo(),
                new AttributesUpdateTask(this, attributeChanges, responseData, callback));
    }

    synchronized void handleRefreshResult(boolean networkFailure, ResponseData responseData) {
        Logger.info(TAG, STRINGS[5]);

        ConfigEvaluation state = getLatestState();
        if (state != null) {
            participationTracker.update(state);
        }

        if (networkFailure) {
            final List<Item> tests = new LinkedList<Item>();
            for (long id : getActiveIds()) {
                tests.add(buildTestInfo(id));
            }

            eventTracker.trackActiveTests(getActiveIds(), tests);
        }

        if (responseData.getTimestamp() > statsTracker.getLastLoadTime() || eventTracker.hasPendingEvents()) {
            dataSyncer.syncNow();
        }
    }

    synchronized void processEnrollment(ExperimentConfig experimentConfig, String experimentId, String variantId, boolean enroll) {
        if (shutDown) return;

        stateManager.submitIfChanged(
                experimentConfig,
                experimentId,
                variantId,
                enroll,
                statsTracker.getResponseData(),
                forcedIds,
                buildSnapshotInfo());
    }

    void processEnrollmentAsync(ExperimentConfig experimentConfig, String experimentId, String variantId, boolean enroll) {
        taskQueue.execute(new ProcessEnrollmentTask(this, experimentConfig, experimentId, variantId, enroll));
    }

    public synchronized void recordParticipation(ExperimentConfig experimentConfig, String experimentId, String variantId) {
        if (shutDown) return;

        stateManager.submitState(
                experimentConfig,
                experimentId,
                variantId,
                statsTracker.getResponseData(),
                forcedIds,
                buildSnapshotInfo());
    }

    public synchronized void commitParticipation(ExperimentConfig experimentConfig) {
        if (shutDown) return;

        stateManager.commitState(experimentConfig);
    }

    public synchronized void flushQueue() {
        if (shutDown) return;

        stateManager.flushQueue();
    }

    synchronized void finishRefresh(
            boolean activeExperimentsChanged,
            ResponseData incomingResponseData) {

        notifiedIds.clear();

        final List<Item> tests = new LinkedList<Item>();
        for (long id : getActiveIds()) {
            tests.add(buildTestInfo(id));
        }

        if (activeExperimentsChanged) {
            eventTracker.trackConfigTests(-1, getActiveIds(), tests);
        } else {
            int identifier = getCurrentSnapshot().getEntity().getIdentifier();
            eventTracker.trackConfigTests(identifier, getActiveIds(), tests);
        }

        participationTracker.update(getLatestState());
        statsTracker.update(
                incomingResponseData.getAppliedVariants(),
                incomingResponseData.getRolloutChanges());

        Map<String, Object> allAttributes;
        try {
            allAttributes = attributeProvider.asMap();
        } catch (RuntimeException e) {
            Logger.errorWithCause(TAG, STRINGS[20], e);
            allAttributes = new HashMap<String, Object>();
        }

        boolean defaultsUpdated = attributeStore.update(
                AttributeType.PROVIDED,
                allAttributes);

        if (defaultsUpdated) {
            eventTracker.trackActiveTests(getActiveIds(), tests);
        }

        dataSyncer.scheduleSync();
        scheduleBackgroundWork();
        notifyProcessedListeners();
    }

    final synchronized void scheduleBackgroundWork() {
        ExecutorHolder.background.submit(new ListenerDispatchTask(this));
    }

    final void notifyProcessedListeners() {
        final List<Apptimize.OnExperimentsProcessedListener> pListeners;
        synchronized (this) {
            pListeners = new LinkedList<Apptimize.OnExperimentsProcessedListener>(processedListeners);
        }
        AppUtils.runOnMainThread(new ExperimentsProcessedNotifier(this, pListeners));
    }

    final synchronized ConfigSnapshot buildSnapshotInfo() {
        int number = 0;
        if (getCurrentSnapshot() != null) {
            number = getCurrentSnapshot().getEntity().getIdentifier();
        }
        return new ConfigSnapshot(
                attributeProvider,
                getCustomAttributes(),
                getDefaultAttributes(),
                getFeatureFlags(),
                getCustomDataList(),
                getCohorts(),
                cacheWriter.getData(),
                number);
    }

    public void addForcedId(Long experimentId) {
        if (shutDown) return;

        synchronized (this) {
            forcedIds.add(experimentId);
        }
        refreshExperiments(Collections.<String, Object>emptyMap(), Collections.<String, Object>emptyMap());
        persistForcedIds();
    }

    public void removeForcedId(Long experimentId) {
        if (shutDown) return;

        synchronized (this) {
            forcedIds.remove(experimentId);
        }
        refreshExperiments(Collections.<String, Object>emptyMap(), Collections.<String, Object>emptyMap());
        persistForcedIds();
    }

    public void clearForcedIds() {
        if (shutDown) return;

        synchronized (this) {
            forcedIds.clear();
        }
        refreshExperiments(Collections.<String, Object>emptyMap(), Collections.<String, Object>emptyMap());
        persistForcedIds();
    }

    public synchronized void addExperimentListener(ExperimentListener listener) {
        experimentListeners.add(listener);
    }

    public synchronized void addParticipationListener(ParticipationListener listener) {
        participationListeners.add(listener);
    }

    public synchronized void persistForcedIds() {
        if (shutDown) return;

        CachedState state = snapshotStore.load();
        if (state == null) {
            Logger.warn(TAG, STRINGS[67]);
            return;
        }

        // Add the tracked forced ids to the state object and store it.
        CachedState newState = state.withForcedIds(forcedIds);
        snapshotStore.save(newState);
    }

    public synchronized void persistInstallId() {
        if (shutDown) return;

        CachedState state = snapshotStore.load();
        if (state == null) {
            Logger.warn(TAG, STRINGS[0]);
            return;
        }

        CachedState newState = state.withInstallId(settings.getInstallId());
        snapshotStore.save(newState);
    }

    public synchronized Long getLatestId() {
        CachedState snapshot = snapshotStore.load();
        if (snapshot != null) {
            return snapshot.getTime();
        }
        return null;
    }

    private void updateRetryCount(Integer retriesSoFar) {
        Logger.detail(TAG, STRINGS[18] + retriesSoFar);

        if (appContext.getDispatcher().isCurrentThread()) {
            // count the retries here instead of handing them to the reflective task
            pendingRetries += retriesSoFar;
            Logger.detail(TAG, STRINGS[19] + pendingRetries);
            if (pendingRetries != 0) return;

            synchronized (this) {
                stateManager.handleRetry();
            }
        } else {
            retryCall.invoke(STRINGS[17], retriesSoFar);
        }
    }

    public void registerListener(ListenerRegistry manager) {
        manager.addListener(new EventListenerAdapter(this));
    }

    public void uploadEvents(List<JsonEvent> events) {
        if (shutDown) return;

        eventTracker.uploadEvents(events);
    }

    public void queueEvents(List<JsonEvent> events) {
        if (shutDown) return;

        eventTracker.queueEvents(events);
    }

    public ExperimentData getVariable(String variableName) {
        if (shutDown) return null;

        Long id = null;
        try {
            synchronized (this) {
                ConfigEvaluation state = getLatestState();
                if (state == null) return null;

                id = state.getVariableIds().get(variableName);

                ExperimentData data = state.getEnrolledVariables().get(variableName);
                if (data != null) {
                    return data;
                }

                data = state.getAllVariables().get(variableName);
                if (data != null) {
                    if (data instanceof LegacyExperimentData) {
                        Logger.notice(TAG, STRINGS[2] + Action.describe(variableName) + STRINGS[4]);
                    } else {
                        Logger.notice(TAG, STRINGS[3] + Action.describe(variableName) + STRINGS[1]);
                    }
                }

                return data;
            }
        } finally {
            if (id != null) {
                notifyParticipationListeners(id);
            }
        }
    }

    private void notifyParticipationListeners(long id) {
        for (ParticipationListener listener : participationListeners) {
            listener.onParticipated(id);
        }
    }

    private void notifyEventListeners(String eventName
            , EventType eventType
            , Map<String, Object> originalParams) {
        for (ParticipationListener listener : participationListeners) {
            listener.onEvent(eventName, eventType, originalParams);
        }
    }

    private void notifyRunStarted(Long variantId, final boolean firstTimeUser) {
        Apptimize.OnExperimentRunListener listener;
        final ConfigRecord variantData;
        synchronized (this) {
            final ConfigEvaluation state = getLatestState();
            if (state == null) return;

            listener = runListener;

            BaseEntity entity = state.getCachedState().getEntity();
            if (entity instanceof ExperimentConfig) {
                variantData = ((ExperimentConfig) entity).getRecord(variantId);

                if (firstTimeUser) {
                    sendToReflectionTargets(variantData);
                }
            } else {
                variantData = null;
            }
        }

        if (variantData != null) Hooks.log(STRINGS[66] + firstTimeUser
                + STRINGS[65] + (listener != null ? STRINGS[64] : STRINGS[63])
                + " " + variantData.getExperimentId() + ""
                + variantData.getExperimentName() + "" + variantData.getVariantName());


        if (listener != null && variantData != null) {
            AppUtils.runOnMainThread(new NotifyRunListenerTask(this, listener, variantData, firstTimeUser));
        }
    }

    public synchronized void runExperiment(String experimentId) {
        if (shutDown) return;

        final ConfigEvaluation state = getLatestState();
        if (state == null) return;

        Long id = state.getVariableIds().get(experimentId);
        if (id == null) return;

        if (state.getEnrolledVariables().containsKey(experimentId)) {
            ConfigRecord config = getExperiment(id.longValue());
            final boolean firstTimeUser = participationTracker.recordParticipation(id, config.getPhase());

            notifyRunStarted(id, firstTimeUser);

            if (!notifiedIds.add(id)) return;

            if (Hooks.traceSink != null) {
                ConfigRecord rec = getExperiment(id);
                Hooks.log(STRINGS[6] + id + ""
                        + rec.getExperimentName() + "" + rec.getVariantName());
            }

            statsTracker.recordRun(id);
            eventTracker.trackRun(buildTestInfo(id));

            recordVariantStart(id);
            dataSyncer.scheduleSync();
        }
    }

    private ConfigRecord getExperiment(long variantId) {
        // the state the latest snapshot was evaluated from: a preview may have emptied the current one meanwhile
        CachedState snapshot = getLatestState() == null ? null : getLatestState().getCachedState();
        if (snapshot == null) {
            return null;
        }
        BaseEntity entity = snapshot.getEntity();
        if (!(entity instanceof ExperimentConfig)) {
            return null;
        }
        return ((ExperimentConfig) entity).getRecord(variantId);
    }

    private Item buildTestInfo(long testId) {
        ConfigRecord config = getExperiment(testId);
        return new Item(config.getExperimentId(), config.getCycle(), config.getPhase());
    }

    private void recordVariantStart(final long testId) {
        ConfigRecord config = getExperiment(testId);

        if (config.getPhase() != -1) {
            String enrolledCount = "test_" + testId + "_cycle_"
                    + config.getCycle();
            String startedCount = "variant_" + config.getVariantId() + "_cycle_"
                    + config.getCycle();

            if ((attributeStore.getValue(AttributeType.COUNTERS, enrolledCount) == null) ||
                    (attributeStore.getValue(AttributeType.COUNTERS, startedCount) == null)) {
                Logger.trace(TAG, STRINGS[37] + enrolledCount + STRINGS[38] + startedCount + STRINGS[39] + String.valueOf(config.getPhase()));
                setAttribute(AttributeType.COUNTERS, enrolledCount, Integer.valueOf(config.getPhase()));
                setAttribute(AttributeType.COUNTERS, startedCount, Integer.valueOf(config.getPhase()));
            } else {
                Logger.trace(TAG, STRINGS[36]);
            }
        }
    }

    public void onExperimentStart(final long id) {
        if (shutDown) {
            DebugLogger.logStackTrace(STRINGS[24] + id);
            return;
        }

        DebugLogger.logStackTrace(STRINGS[22] + id);
        synchronized (this) {
            if (!notifiedIds.add(id)) {
                DebugLogger.logValue(STRINGS[25], Long.valueOf(id));

                if (getActiveIds().contains(id)) {
                    DebugLogger.logValue(STRINGS[23], Long.valueOf(id));

                    notifyRunStarted(Long.valueOf(id), false);
                }

                return;
            }
        }

        try {
            synchronized (this) {
                statsTracker.recordRun(id);

                if (getActiveIds().contains(id)) {
                    DebugLogger.logValue(STRINGS[21], Long.valueOf(id));

                    eventTracker.trackRun(buildTestInfo(id));
                    boolean firstTimeUser = participationTracker.recordParticipation(id, getExperiment(id).getPhase());

                    notifyRunStarted(Long.valueOf(id), firstTimeUser);

                    recordVariantStart(id);
                }

                dataSyncer.scheduleSync();
            }
        } finally {
            notifyParticipationListeners(id);
        }
    }

    public void recordMetric(String eventName, double value) {
        if (shutDown) return;

        synchronized (this) {
            statsTracker.incrementMetric(eventName, value);

            Map<String, Object> defaultParams = new HashMap<String, Object>();
            defaultParams.put(STRINGS[12], value);
            eventTracker.trackEvent(eventName, EventType.GOAL, defaultParams);

            notifyEventListeners(eventName, EventType.GOAL, defaultParams);
            dataSyncer.scheduleSync();
        }
    }

    public void recordEvent(String eventName) {
        if (shutDown) return;

        synchronized (this) {
            statsTracker.incrementMetric(eventName, 1.0);

            HashMap<String, Object> defaultParams = new HashMap<String, Object>();
            eventTracker.trackEvent(eventName, EventType.GOAL, defaultParams);

            notifyEventListeners(eventName, EventType.GOAL, defaultParams);
            dataSyncer.scheduleSync();
        }
    }

    public void trackCustomEvent(String action, EventType eventType, Map<String, Object> customData) {
        if (shutDown) return;

        if (Hooks.traceSink != null) {
            Hooks.log(STRINGS[35] + eventType + STRINGS[34] + (action != null ? action : STRINGS[32]) + "");
        }

        if (action == null) {
            throw new NullPointerException(STRINGS[33]);
        }

        notifyEventListeners(action, eventType, customData);

        synchronized (this) {
            if (eventType != EventType.INTERNAL && eventType != EventType.SYSTEM) {
                String actionName = buildEventName(action, eventType, customData);
                statsTracker.incrementMetric(eventType.getV3Prefix() + actionName, 1.0);
            }
            eventTracker.trackEvent(action, eventType, customData);
            dataSyncer.scheduleSync();
        }
    }

    private static String buildEventName(String name, EventType eventType, Map<String, Object> customData) {
        // for these event types the stats key is built from selected custom data values instead of the name
        if (eventType == EventType.INTERACTION || eventType == EventType.GESTURE) {
            String tagId = "";
            if (customData.containsKey(STRINGS[54])) {
                tagId += customData.get(STRINGS[51]);
            }
            if (STRINGS[58].equals(customData.get(STRINGS[49]))) {
                if (customData.containsKey(STRINGS[55])) {
                    if (tagId.length() > 0) {
                        tagId += STRINGS[48];
                    }
                    tagId += customData.get(STRINGS[59]);
                }
            } else if (STRINGS[60].equals(customData.get(STRINGS[52]))) {
                if (customData.containsKey(STRINGS[46])) {
                    if (tagId.length() > 0) {
                        tagId += STRINGS[61];
                    }
                    tagId += customData.get(STRINGS[50]);
                }
            }

            if (customData.containsKey(STRINGS[57])) {
                if (tagId.length() > 0) {
                    tagId += STRINGS[47] + customData.get(STRINGS[56]) + ")";
                } else {
                    tagId += customData.get(STRINGS[53]);
                }
            }

            return tagId;
        }
        return name;
    }

    public void trackEventMap(String encodedName, Map<String, Object> eventData) {
        if (shutDown) return;

        synchronized (this) {
            eventTracker.trackEventMap(encodedName, eventData);
            dataSyncer.scheduleSync();
        }
    }

    public void trackGoal(String goalName) {
        if (shutDown) return;

        Map<String, Object> params = new HashMap<String, Object>();
        notifyEventListeners(goalName, EventType.GOAL, params);

        synchronized (this) {
            statsTracker.incrementMetric(goalName, 1.0);

            eventTracker.trackEvent(goalName, EventType.GOAL, params);
            dataSyncer.scheduleSync();
        }
    }

    public void recordAggregateMetric(String eventName, double value) {
        if (shutDown) return;

        synchronized (this) {
            statsTracker.addAggregate(eventName, value);

            Map<String, Object> defaultParams = new HashMap<String, Object>();
            defaultParams.put(STRINGS[11], value);
            eventTracker.trackEvent(eventName, EventType.GOAL, defaultParams);

            notifyEventListeners(eventName, EventType.GOAL, defaultParams);
            dataSyncer.scheduleSync();
        }
    }

    public void uploadPendingData() {
        if (shutDown) return;

        CachedState snapshot;
        ResponseData stats;
        Map<String, Object> allDefaults;
        Map<String, Object> allCustoms;
        List<JsonEvent> events;
        List entries;
        long loadTime;

        // take a snapshot of the data while holding the lock
        synchronized (this) {
            snapshot = stateManager.getCurrentState();
            if (snapshot == null) {
                Logger.debug(TAG, STRINGS[69]);
                return;
            }


            stats = statsTracker.getResponseData();
            allDefaults = attributeStore.getAllDefaults();
            allCustoms = attributeStore.getCustomAttributes();
            loadTime = statsTracker.getLastLoadTime();
            events = eventTracker.getPendingEvents();

            entries = snapshot.getEntity().getPendingEntries();
            if (entries == null || entries.size() == 0) {
                Logger.debug(TAG, STRINGS[68]);
                return;
            }
        }

        // the upload runs outside of the lock
        HttpURLConnection connection = dataSyncer.upload(entries, snapshot, stats, allDefaults, allCustoms, loadTime, events, getLatestState());

        if (connection != null) {
            // the upload returned a connection, drop the sent stats and events
            statsTracker.removeSent(stats);
            eventTracker.onEventsSent(events, connection);
        }
    }

    public synchronized void shutdown() {
        shutDown = true;

        eventTracker.shutdown();
        statsTracker.shutdown();
        dataSyncer.shutdown();
    }

    public synchronized List<VisualChange> getVisualChanges() {
        if (shutDown) {
            return new ArrayList<VisualChange>();
        }
        final ConfigEvaluation state = stateManager.getEvaluation();

        if (state == null) {
            return new ArrayList<VisualChange>();
        }

        return state.getVisualChanges();
    }

    public synchronized CachedState getCurrentSnapshot() {
        return stateManager.getCurrentState();
    }

    public synchronized void setAttributes(final Map<String, Object> customAttributes) {
        updateAttributes(AttributeType.USER, customAttributes);
    }

    public synchronized void setAttribute(final AttributeType type, final String name, final Object value) {
        updateAttributes(type, new AttributeUpdate(this, name, value));
    }

    public synchronized void updateAttributes(final AttributeType type, final Map<String, Object> updateValues) {
        if (shutDown) return;

        final boolean changed = this.attributeStore.update(
                type,
                updateValues);

        if (changed && type != AttributeType.COUNTERS) {
            sendEvent(STRINGS[62]);
        }
    }

    public synchronized void updateAttribute(AttributeType type) {
        updateAttributeList(Arrays.asList(type));
    }

    public synchronized void updateAttributeList(List<AttributeType> types) {
        if (shutDown) return;

        for (AttributeType type : types) {
            attributeStore.refresh(type);
        }

        sendEvent(STRINGS[13]);
    }

    private synchronized void sendEvent(String eventName) {
        final CachedState state = stateManager.getCurrentState();
        if (state == null || !(state.getEntity() instanceof ExperimentConfig)) {
            return;
        }

        refreshWithCallback(
                Collections.<String, Object>emptyMap(),
                Collections.<String, Object>emptyMap(),
                new RefreshTask(this, eventName));
    }

    private synchronized void loadReflectionMethods() {
        try {
            Class c = Class.forName(STRINGS[45]);
            trackMethod = c.getDeclaredMethod(STRINGS[43], String.class, Map.class);
            setTestsMethod = c.getDeclaredMethod(STRINGS[42], String.class, String[].class);
            Logger.verbose(TAG, STRINGS[44]);
        } catch (ClassNotFoundException classNotFound) {
            Logger.verbose(TAG, STRINGS[41]);
        } catch (NoSuchMethodException noMethod) {
            Logger.error(TAG, STRINGS[40]);
        }
    }

    public synchronized void sendToReflectionTargets(final ConfigRecord variantConfig) {
        if (trackMethod != null && setTestsMethod != null && debugMode) {
            try {
                String id = STRINGS[30];
                String experimentName = variantConfig.getExperimentName();
                String variantName = variantConfig.getVariantName();

                Map<String, Object> initialParams = new HashMap<String, Object>();
                initialParams.put(STRINGS[26], variantConfig.getExperimentName());
                initialParams.put(STRINGS[29], variantConfig.getVariantName());
                initialParams.put(STRINGS[28], experimentName
                        + ": " + variantName);

                trackMethod.invoke(null, id, initialParams);

                Map<String, ApptimizeTestInfo> testInfoMap = getTestInfoMap();
                final List<String> activeTests = new ArrayList<String>();
                for (String testName : testInfoMap.keySet()) {
                    ApptimizeTestInfo info = testInfoMap.get(testName);
                    if (info.userHasParticipated()) {
                        String name = info.getTestName() + ": "
                                + info.getEnrolledVariantName();
                        activeTests.add(name);
                    }
                }

                setTestsMethod.invoke(null, id, activeTests.toArray(new String[activeTests.size()]));
            } catch (IllegalAccessException illegalAccess) {
                Logger.error(TAG, STRINGS[31]);
            } catch (InvocationTargetException invocationFailed) {
                Logger.error(TAG, STRINGS[27]);
            }
        }
    }

    public synchronized Map<String, ApptimizeTestInfo> getTestInfoMap() {
        final Map<String, ApptimizeTestInfo> testInfoMap = new HashMap<String, ApptimizeTestInfo>();

        final CachedState snapshot = stateManager.getCurrentState();
        if (snapshot == null) {
            return Collections.unmodifiableMap(testInfoMap);
        }

        BaseEntity entity = snapshot.getEntity();
        if (!(entity instanceof ExperimentConfig)) {
            return Collections.unmodifiableMap(testInfoMap);
        }
        ExperimentConfig config = (ExperimentConfig) entity;
        final Map<Long, Long> enrollments = this.participationTracker.getEnrollmentTimes();

        for (final long id : getActiveIds()) {
            final ConfigRecord variant = config.getRecord(id);
            if (variant == null) {
                Logger.error(TAG, STRINGS[70] + id + STRINGS[71]);
                continue;
            }
            Date enrolledDate = null;
            if (enrollments.containsKey(id)) {
                enrolledDate = new Date(enrollments.get(id));
            }
            Date launchDate = null;
            if (variant.getStartTime() != null) {
                launchDate = new Date(variant.getStartTime());
            }
            final String participantsKey = "test_" + id + "_cycle_" + variant.getCycle();
            Integer pCount = (Integer) attributeStore.getValue(AttributeType.COUNTERS, participantsKey);
            if (pCount == null) {
                pCount = Integer.valueOf(0);
            }
            final ApptimizeTestInfo testInfo = new ApptimizeTestInfo(
                    variant.getExperimentName(),
                    variant.getVariantId(),
                    variant.getVariantName(),
                    variant.getExperimentId(),
                    launchDate,
                    enrolledDate,
                    this.participationTracker.hasParticipated(id),
                    variant.getCycle(),
                    variant.getPhase(),
                    pCount.intValue()
            );
            testInfoMap.put(variant.getExperimentName(), testInfo);
        }

        return Collections.unmodifiableMap(testInfoMap);
    }

    public synchronized Map<Long, Map<String, Object>> getTestMetadata() {
        Map<Long, Map<String, Object>> testInfoMap = new HashMap<Long, Map<String, Object>>();

        final CachedState snapshot = stateManager.getCurrentState();
        if (snapshot == null) {
            return Collections.unmodifiableMap(testInfoMap);
        }

        BaseEntity entity = snapshot.getEntity();
        if (!(entity instanceof ExperimentConfig)) {
            return Collections.unmodifiableMap(testInfoMap);
        }

        ExperimentConfig config = (ExperimentConfig) entity;
        for (ConfigRecord variant : config.getRecords()) {
            Map<String, Object> metaData = new HashMap<String, Object>();
            metaData.put(STRINGS[10], variant.getExperimentId());
            metaData.put(STRINGS[9], variant.getVariantName());
            metaData.put(STRINGS[7], variant.getVariantId());
            metaData.put(STRINGS[8], variant.getExperimentName());

            testInfoMap.put(variant.getExperimentId(), Collections.unmodifiableMap(metaData));
        }

        return Collections.unmodifiableMap(testInfoMap);
    }

    public synchronized void setUserId(String newUserId) {
        if (!Clock.equal(userId, newUserId)) {
            userId = newUserId;
            eventTracker.setUserId(newUserId);

            stateManager.setUserId(newUserId);

            updateAttributeList(Arrays.asList(
                    AttributeType.USER,
                    AttributeType.PROFILE,
                    AttributeType.ACCOUNT,
                    AttributeType.SEGMENT,
                    AttributeType.IDENTITY));
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setRunListener(Apptimize.OnExperimentRunListener listener) {
        this.runListener = listener;
    }

    public void addProcessedListener(Apptimize.OnExperimentsProcessedListener listener) {
        processedListeners.add(listener);
    }

    public void removeProcessedListener(Apptimize.OnExperimentsProcessedListener listener) {
        processedListeners.remove(listener);
    }

    final synchronized Set<Long> getActiveIds() {
        return stateManager.getActiveIds();
    }

    public synchronized ValueStore getAttributeProvider() {
        return attributeProvider;
    }

    public synchronized ConfigEvaluation getLatestState() {
        return stateManager.getEvaluation();
    }

    public synchronized Map<String, Object> getCustomAttributes() {
        return Collections.unmodifiableMap(attributeStore.getCustomAttributes());
    }

    public synchronized Map<String, Object> getDefaultAttributes() {
        return attributeStore.getDefaultAttributes();
    }

    public synchronized Map<String, Object> getAttributesFor(AttributeSource source) {
        return attributeStore.getBySource(source);
    }

    public synchronized Map<String, Object> getAttributesByType(AttributeType type) {
        return attributeStore.getByType(type);
    }

    public synchronized Map<String, Boolean> getFeatureFlags() {
        return Collections.unmodifiableMap(featureFlags.getFlags());
    }

    public synchronized Map<String, Set<String>> getCohorts() {
        return Collections.unmodifiableMap(cohortStore.getCohorts());
    }

    public synchronized List<Map<String, Object>> getCustomDataList() {
        return Collections.unmodifiableList(customDataProvider.getCustomData());
    }

    public static Map<String, Object> getAttributesFromStore(AttributeStore store, AttributeType type) {
        return store.getByType(type);
    }


}

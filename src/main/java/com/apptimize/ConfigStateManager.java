package com.apptimize;

import android.os.StrictMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Adler32;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the active state of the application configuration.
 * Handles applying responses, persisting state, and maintaining listener
 * registrations for state changes.
 */
public class ConfigStateManager implements Lifecycle {
    private final List<Preprocessor> preprocessors;
    private final String deviceId;
    private final String appId;
    private final ExperimentController resultHandler;
    private final CacheWriter cacheWriter;
    private final FeatureFlags featureFlags;
    private final StateHolder defaultState;
    private final StateHolder offlineState;
    private final AppContext context;
    private Provider userProvider;

    StateHolder activeState;

    private EventBridge eventBridge;

    private String bucketUserId;

    private int retryCount = 0;

    List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private ConfigEvaluation evaluation;
    private CohortSource cohortSource;

    private static final String[] strings;

    // The string constants are stored XOR-encoded and decoded once when the class loads
    static {
        String[] encoded = {"wv7P/wv\u0017J!u`,K4", "Fr*J/q3\"M.a30L%%~!P(jw7\u0004/q{!V`ua+G%v`!W`wv4H!|", "i|%@\u0006w|)i!u", "c\u007f1W(Tf!Q%", "Vg%V4l}#", "L}2E,lwdG/ku-C`l}dP(`36A#ja A$%`*E0v{+P", "Fr*J/q36A!a30L%%a!G/ww!@`v}%T3m|0", "Fr*J/q36A#ja \u00044mvdW.dc7L/q", "wv7P/wv\u0017J!u`,K4", "K|dW4dg!\u00049`gh\u00044mvdV%vc+J3`3-W`k|0\u0004!uc(M%a", "i|%@\u0006w|)i!u", "c\u007f1W(Tf!Q%", "Fr*J/q36A!a30L%%|\"B,l}!\u0004#j}\"M'", "i|%@\u0006w|)i!u", "Dc4H9l}#\u0004!k3+B&iz*A`f|*B)b", "Fr*J/q36A#ja \u00044mvdK&c\u007f-J%%p+J&lt", "F|*B)b34V/fv7W%a", "Sr6M!g\u007f!\u0004+`j7\u001e`"};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 36;
                        break;
                    default:
                        key = 64;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }

    /**
     * Constructor that initializes the manager with the provided parameters
     */
    public ConfigStateManager(StateHolder defaultState,
                              Provider defaultProvider,
                              Provider offlineProvider,
                              List<Preprocessor> preprocessors,
                              ExperimentController resultHandler,
                              CacheWriter cacheWriter,
                              FeatureFlags featureFlags,
                              String appId,
                              String userId,
                              String deviceId,
                              AppContext context,
                              CohortSource cohortSource) {
        this.activeState = defaultState;
        this.defaultState = defaultState;
        this.userProvider = defaultProvider;
        this.preprocessors = preprocessors;
        this.resultHandler = resultHandler;
        this.cacheWriter = cacheWriter;
        this.featureFlags = featureFlags;
        this.appId = appId;
        this.deviceId = deviceId;
        this.context = context;
        this.cohortSource = cohortSource;
        setBucketUserId(userId);

        Logger.info(logTag, strings[4]);
        offlineState = new StateHolder(offlineProvider, context, true);
        // Use the offline state when it already holds a stored state
        if (offlineState.getState() != null) {
            activeState = offlineState;
            offlineState.reset();
        }

        try {
            eventBridge = new MethodRouterBuilder(this)
                    .registerMethod(strings[0], ConfigStateManager.class.getDeclaredMethod("restoreSnapshot", Map.class, Map.class, Map.class, Map.class, Set.class, Set.class, List.class))
                    .registerMethod(strings[3], ConfigStateManager.class.getDeclaredMethod("flushQueue"))
                    .registerMethod(strings[2], ConfigStateManager.class.getDeclaredMethod("loadFromMap", Map.class))
                    .build(context.getEventRouter());
        } catch (NoSuchMethodException e) {
            Logger.error(logTag, strings[1], e);
        }
        setBucketUserId(userId);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Submits new user state.
     */
    public synchronized void submitState(ExperimentConfig config,
                                         String userIdentifier,
                                         String userAttributes,
                                         ResponseData responseData,
                                         Set<Long> excludedVariants,
                                         ConfigSnapshot prevSnapshot) {
        if (!hasActiveOverride()) {
            submitIfChanged(config, userIdentifier, userAttributes, false, responseData, excludedVariants, prevSnapshot);
        } else {
            CachedState newState = new CachedState(deviceId, userIdentifier, userAttributes, context.getPlatform().getAppVersion(), config, excludedVariants, Clock.now());
            defaultState.setState(newState);
        }
    }

    /**
     * Applies a received response to the active state, or runs the task
     * directly when there is no active state.
     */
    public synchronized void applyResponse(final ResponseData responseData,
                                           final Set<Long> excludedVariants,
                                           final ConfigSnapshot prevSnapshot,
                                           final Task onApply) {

        CachedState cachedState = activeState.getState();
        if (cachedState != null) {
            final BaseEntity entity = cachedState.getConfig();
            if (entity instanceof ExperimentConfig) {
                runRetry(entity, new VariantsApplyTask(this, entity, responseData, cachedState, excludedVariants, prevSnapshot, onApply));
            } else {
                StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
                try {
                    evaluation = ConfigParser.parse(userProvider.getEndpoints(), context);
                } finally {
                    StrictMode.setThreadPolicy(oldPolicy);
                }
                runRetry(entity, new ApplyResponseRunnable(this, onApply));
            }
        } else {
            Logger.warn(logTag, strings[9]);
            onApply.run();
        }
    }

    /**
     * Runs the task through the update chain for the given config.
     */
    private void runUpdate(BaseEntity entity, Task task) {
        final PreprocessorList<Preprocessor> wrapper = PreprocessorList.of(preprocessors);
        createUpdateTask(entity, wrapper, task).run();
    }

    /**
     * Runs the task through the retry chain for the given config.
     */
    private void runRetry(BaseEntity entity, Task task) {
        final PreprocessorList<Preprocessor> wrapper = PreprocessorList.of(preprocessors);
        createRetryTask(entity, wrapper, task).run();
    }

    /**
     * Apply a received config in an update, unless the current state holds a config
     * of higher priority.
     */
    synchronized void handleUpdate(BaseEntity config, ResponseData responseData, CachedState cachedState, Set<Long> excludedVariants, ConfigSnapshot prevSnapshot) {
        final CachedState currentState = getCurrentState();
        if (currentState == null || currentState.getConfig().getPriority() <= config.getPriority()) {
            final ExperimentConfig experimentConfig = (ExperimentConfig) config;
            processUpdate(experimentConfig, responseData, cachedState, excludedVariants, prevSnapshot);
        }
    }

    // the user id the rollout bucket is drawn from; without a customer user id, the install's own id
    public void setBucketUserId(String userId) {
        this.bucketUserId = userId != null ? userId : deviceId;
    }

    // a new customer user id: the rollout bucket and the states (so the uploads) follow it at once
    public synchronized void setUserId(String userId) {
        setBucketUserId(userId);
        for (StateHolder holder : new StateHolder[] {activeState, defaultState}) {
            CachedState state = holder.getState();
            if (state != null) {
                holder.setState(state.withUserId(userId));
            }
        }
    }

    static Task createUpdateTask(BaseEntity config, PreprocessorList<Preprocessor> preprocessors, Task nextTask) {
        return new PreprocessorChainTask(preprocessors, nextTask, config);
    }

    private static Task createRetryTask(BaseEntity config, PreprocessorList<Preprocessor> preprocessors, Task nextTask) {
        return new RetryTask(preprocessors, nextTask, config);
    }

    void handleRetry() {
        if (!context.getSettings().isRollbackEnabled()) {
            return;
        }
        if (!hasActiveOverride()) {
            return;
        }

        // The first retry resets the active state, the second rolls back to the default state
        retryCount++;
        if (retryCount == 2) {
            rollbackState();
            return;
        }
        if (retryCount == 1) {
            activeState.reset();
            return;
        }
    }

    /**
     * Apply an offline config
     */
    public void commitState(final ExperimentConfig config) {
        synchronized (this) {
            retryCount = 0;
            Logger.info(logTag, strings[14]);
            activeState = offlineState;
            activeState.reset();
            activeState.persist();
        }

        resultHandler.processEnrollmentAsync(config, "", null, true);
        try {
            eventBridge.record(strings[13], stateChecksum(), new Object[]{JsonUtils.toMap(config.toJson())});
        } catch (Exception e) {
            Logger.info(logTag, strings[15], e);
            context.getErrorReporter().report(ErrorCode.GENERAL_ERROR, e);
        }
    }

    /**
     * Rollback to the default config
     */
    public void rollbackState() {
        CachedState currentState;
        BaseEntity entity = null;
        synchronized (this) {
            activeState.reset();
            activeState = defaultState;
            currentState = activeState.getState();
            if (currentState != null) {
                entity = currentState.getConfig();
            }
        }

        if (entity instanceof ExperimentConfig) {
            final ExperimentConfig experimentConfig = (ExperimentConfig) entity;
            resultHandler.processEnrollmentAsync(experimentConfig, currentState.getUserId(), currentState.getUserAttributes(), true);
        }
        eventBridge.record(strings[10], stateChecksum(), new Object[]{null});
    }

    /**
     * Loads a config from a map and commits it; a null map rolls back to the default config.
     */
    public void loadFromMap(Map<Object, Object> jsonMap) {
        if (jsonMap == null) {
            rollbackState();
            return;
        }
        ExperimentConfig experimentConfig = null;
        try {
            JSONObject json = JsonUtils.toJsonObject(jsonMap);
            experimentConfig = ExperimentConfig.fromJson(json, context);
        } catch (Exception e) {
            Logger.info(logTag, strings[12], e);
            context.getErrorReporter().report(ErrorCode.GENERAL_ERROR, e);
        }
        if (experimentConfig != null) {
            commitState(experimentConfig);
        }
    }

    /**
     * Accept a state report from the configuration provider. Unless forced, a state that
     * is not newer than the active one is only stored, without being processed.
     */
    synchronized void submitIfChanged(ExperimentConfig config,
                                      String userId,
                                      String userAttributes,
                                      boolean forced,
                                      ResponseData responseData,
                                      Set<Long> excludedVariants,
                                      ConfigSnapshot prevSnapshot) {
        CachedState previousState = activeState.getState();
        CachedState cachedState = new CachedState(deviceId, userId, userAttributes, context.getPlatform().getAppVersion(), config, excludedVariants, Clock.now());

        if (!(forced || isNewer(previousState, cachedState))) {
            activeState.setState(cachedState);
            return;
        }
        final int configPriority = config.getPriority();
        final Task nextTask = new ProcessUpdateRunnable(this, configPriority, cachedState, config, responseData, excludedVariants, prevSnapshot);
        runUpdate(config, nextTask);
    }

    private static Map<String, Map<Object, Object>> serializeExperiments(Map<String, ExperimentData> experiments) {
        Map<String, Map<Object, Object>> resultMap = new HashMap<>();
        for (Map.Entry<String, ExperimentData> e : experiments.entrySet()) {
            resultMap.put(e.getKey(), JsonUtils.toMap(e.getValue().toJson()));
        }
        return resultMap;
    }

    private Map<String, ExperimentData> deserializeExperiments(Map<String, Map<Object, Object>> experimentMap) throws JSONException {
        Map<String, ExperimentData> resultMap = new HashMap<>();
        for (Map.Entry<String, Map<Object, Object>> e : experimentMap.entrySet()) {
            try {
                resultMap.put(e.getKey(), (ExperimentData)Action.fromJson(JsonUtils.toJsonObject(e.getValue()), context));
            } catch (ClassCastException err) {
                throw new JSONException(err.getMessage());
            }
        }
        return resultMap;
    }

    private synchronized void restoreSnapshot(Map<Object, Object> user,
                                              Map<String, Map<Object, Object>> customerParams,
                                              Map<String, Map<Object, Object>> primaryRecords,
                                              Map<String, Long> primaryIds,
                                              Set<Long> excludedVariants,
                                              Set<String> postedSecondaryKeys,
                                              List<Object> postedSecondaryRefs
                                              ) {
        try {
            evaluation = new ConfigEvaluation(
                    CachedState.fromJson(JsonUtils.toJsonObject(user), context),
                    deserializeExperiments(customerParams),
                    deserializeExperiments(primaryRecords),
                    primaryIds,
                    excludedVariants,
                    postedSecondaryKeys,
                    VisualChange.fromJsonArray(JsonUtils.toJsonArray(postedSecondaryRefs)));
            activeState.setState(evaluation.getCachedState());
        } catch (JSONException e) {
            Logger.info(logTag, strings[6], e);
            context.getErrorReporter().report(ErrorCode.GENERAL_ERROR, e);
        } catch (InvalidConfigException e) {
            Logger.info(logTag, strings[5], e);
            context.getErrorReporter().report(ErrorCode.GENERAL_ERROR, e);
        }
    }

    private synchronized void saveSnapshot(CachedState user,
                                           Map<String, ExperimentData> customerParams,
                                           Map<String, ExperimentData> primaryRecords,
                                           Map<String, Long> primaryIds,
                                           Set<Long> thisPrimaryLiveVariants,
                                           Set<String> postedSecondaryKeys,
                                           List<VisualChange> postedSecondaryRefs) {
        evaluation = new ConfigEvaluation(user, customerParams, primaryRecords, primaryIds, thisPrimaryLiveVariants, postedSecondaryKeys, postedSecondaryRefs);
        try {
            eventBridge.record(strings[8], stateChecksum(), new Object[]{
                    JsonUtils.toMap(user.toJson()),
                    serializeExperiments(customerParams),
                    serializeExperiments(primaryRecords),
                    primaryIds,
                    thisPrimaryLiveVariants,
                    postedSecondaryKeys,
                    JsonUtils.toList(VisualChange.toJsonArray(postedSecondaryRefs))});
        } catch (JSONException e) {
            Logger.info(logTag, strings[7], e);
            context.getErrorReporter().report(ErrorCode.GENERAL_ERROR, e);
        }
    }

    /**
     * Compute the state of the variants on this config and broadcast the results
     */
    private synchronized void processUpdate(ExperimentConfig config,
                                            ResponseData responseData,
                                            CachedState cachedState,
                                            Set<Long> excludedVariants,
                                            ConfigSnapshot prevSnapshot) {
        final List<Variant> rolloutChanges = new ArrayList<>(responseData.getRolloutChanges());
        final Map<Long, Variant> appliedVariants = responseData.getAppliedVariants();

        featureFlags.update(config.getGoals(), prevSnapshot);

        ConfigSnapshot snapshot = prevSnapshot.withFlags(featureFlags.getFlags());
        snapshot = snapshot.withGroups(cohortSource.current());
        snapshot = snapshot.withVersion(config.getPriority());

        final Map<String, ExperimentData> liveAndHoldoutData = new HashMap<>();
        final Map<String, ExperimentData> experimentData = new HashMap<>();
        final Map<String, Long> experimentIds = new HashMap<>();
        final Map<Long, Variant> liveVariants = new HashMap<>();
        final Set<Long> thisPrimaryLiveVariants = new HashSet<>();
        final Set<Long> prevPrimaryLiveVariants = new HashSet<>();
        final List<VisualChange> experimentDataRefs = new ArrayList<>();

        ConfigDataMerger merger = ConfigDataMerger.create();

        boolean anyEnrollmentsChanged = !allMatch(config.getPrimary(), snapshot);
        if (excludedVariants.isEmpty()) {
            buildSimpleRequest(config,
                    experimentData,
                    experimentIds,
                    experimentDataRefs,
                    snapshot,
                    context);
        }
        Set<String> experimentDataKeys = collectKeys(config, excludedVariants, snapshot);
        buildRequest(config,
                appliedVariants,
                liveVariants,
                liveAndHoldoutData,
                thisPrimaryLiveVariants,
                experimentIds,
                experimentDataRefs,
                merger,
                excludedVariants,
                snapshot,
                appId,
                bucketUserId,
                context);
        for (RecordItem item : config.getVariants()) {
            if (anyMatch(item.getOverrideConditions(), snapshot) || (allMatch(item.getConditions(), snapshot) && !anyEnrollmentsChanged)) {
                experimentDataRefs.add(item.getRef());
            }
        }
        for (Map.Entry<Long, Variant> entry : appliedVariants.entrySet()) {
            final Long key = entry.getKey();
            if (!liveVariants.containsKey(key)) {
                rolloutChanges.add(entry.getValue());
            }
        }

        // Hand the encoded data to the cache writer
        cacheWriter.write(merger.build());

        saveSnapshot(cachedState, liveAndHoldoutData, experimentData, experimentIds, thisPrimaryLiveVariants, experimentDataKeys, experimentDataRefs);

        notifyListeners(new ResponseData(liveVariants, rolloutChanges, -1L));

        Logger.verbose(logTag, strings[17] + experimentDataKeys);
        Logger.debug(logTag, strings[16]);
    }

    private static boolean anyMatch(List<Condition> enrollmentConditions,
                             ConfigSnapshot snapshot) {
        for (Condition condition : enrollmentConditions) {
            Boolean result = condition.evaluate(snapshot);
            if (result != null && result) {
                return true;
            }
        }
        return false;
    }

    private static boolean allMatch(List<Condition> conditions,
                             ConfigSnapshot snapshot) {
        if (conditions == null) {
            return true;
        }

        for (Condition condition : conditions) {
            Boolean result = condition.evaluate(snapshot);
            if (result == null || !result) {
                return false;
            }
        }
        return true;
    }

    private static Set<String> collectKeys(ExperimentConfig config, Set<Long> seenVariantIds, ConfigSnapshot snapshot) {
        final ResponseCollector collector = new ResponseCollector();
        final SeenRecordFilter seenFilter = new SeenRecordFilter(seenVariantIds);
        collector.seenFilter = seenFilter;
        final RuleEvaluator ruleEvaluator = new RuleEvaluator(snapshot);
        collector.conditionEvaluator = ruleEvaluator;
        TransformChain chain = new TransformChain(collector);
        chain.add(seenFilter);
        chain.add(ruleEvaluator);
        config.accept(chain);
        return collector.result;
    }

    private static void buildRequest(ExperimentConfig config,
                                     Map<Long, Variant> appliedVariants,
                                     Map<Long, Variant> liveVariants,
                                     Map<String, ExperimentData> liveAndHoldoutData,
                                     Set<Long> thisPrimaryLiveVariants,
                                     Map<String, Long> experimentIds,
                                     List<VisualChange> experimentDataRefs,
                                     ConfigDataMerger merger,
                                     Set<Long> seenVariantIds,
                                     ConfigSnapshot snapshot,
                                     String appId,
                                     String bucketUserId,
                                     AppContext context) {

        final ExperimentCollector experimentCollector = new ExperimentCollector(appliedVariants, liveVariants, thisPrimaryLiveVariants, liveAndHoldoutData, experimentIds, experimentDataRefs, context);
        final ValueCollector stopper = new ValueCollector(null);
        final ConfigDataCollector metricCollector = new ConfigDataCollector(merger);
        final ChainedVisitor valueAndExpController = new ChainedVisitor(stopper, new ChainedVisitor(experimentCollector, metricCollector));
        final RuleEvaluator ruleEvaluator = new RuleEvaluator(snapshot);
        final RangeCheckState rangeCheckState = new RangeCheckState();
        final BooleanEvaluator booleanEvaluator = new BooleanEvaluator();
        final SeenRecordFilter seenFilter = new SeenRecordFilter(seenVariantIds);
        final PassThroughState passThroughState = new PassThroughState();

        final Pipeline rulesHandler = new Pipeline(appId, bucketUserId, valueAndExpController);
        rulesHandler.add(ruleEvaluator);
        rulesHandler.add(seenFilter);
        rulesHandler.add(rangeCheckState);
        rulesHandler.add(booleanEvaluator);
        rulesHandler.add(passThroughState);

        booleanEvaluator.flags = rangeCheckState;
        booleanEvaluator.policy = ruleEvaluator;
        booleanEvaluator.rules = seenFilter;

        RangeCheckState.setSession(rangeCheckState, rulesHandler);

        stopper.conditionEvaluator = ruleEvaluator;
        stopper.seenFilter = seenFilter;
        stopper.booleanEvaluator = booleanEvaluator;

        metricCollector.booleanEvaluator = booleanEvaluator;

        experimentCollector.variantStack = passThroughState;
        experimentCollector.booleanEvaluator = booleanEvaluator;

        config.accept(rulesHandler);
    }

    private static void buildSimpleRequest(ExperimentConfig config,
                                           Map<String, ExperimentData> experimentData,
                                           Map<String, Long> experimentIds,
                                           List<VisualChange> experimentDataRefs,
                                           ConfigSnapshot snapshot,
                                           AppContext context) {
        final ItemHandler itemCommit = new ItemHandler(experimentData, experimentIds, experimentDataRefs, context);
        final IdentityConverter commit = new IdentityConverter();
        itemCommit.payloads = commit;
        final RuleEvaluator evaluator = new RuleEvaluator(snapshot);
        itemCommit.gate = evaluator;
        config.accept(new FilteringTransformChain(itemCommit).add(evaluator).add(commit));
    }

    private static boolean isNewer(CachedState prevState, CachedState newState) {
        if (prevState == null) return true;
        if (newState.getConfig().getPriority() > prevState.getConfig().getPriority()) return true;
        if (!(prevState.getConfig() instanceof ExperimentConfig)) return true;
        if (!ObjectUtils.equal(newState.getUserId(), prevState.getUserId())) return true;
        if (!ObjectUtils.equal(newState.getAppVersion(), prevState.getAppVersion())) return true;
        return false;
    }

    public synchronized void addListener(StateListener listener) {
        listeners.add(listener);
    }

    static final String logTag = ConfigStateManager.class.getSimpleName();

    private synchronized void notifyListeners(ResponseData responseData) {
        context.getPlatform().execute(ExecutorHolder.DEFAULT, new NotifyRunnable(this, responseData));

        eventBridge.record(strings[11], stateChecksum(), new Object[0]);
    }

    synchronized void flushQueue() {
        context.getPlatform().execute(ExecutorHolder.DEFAULT, new FlushRunnable(this));
    }

    @Override
    public synchronized long stateChecksum() {
        Adler32 checksum = new Adler32();
        Set excluded = new HashSet<>();
        Set liveIdsInState = new HashSet<>();
        if (evaluation != null) {
            excluded = evaluation.getExcludedIds();
            liveIdsInState = evaluation.getLiveIds();
        }
        Checksum.update(checksum, Checksum.serialize(excluded));
        Checksum.update(checksum, Checksum.serialize(liveIdsInState));
        return checksum.getValue();
    }

    /**
     * Return true if the config is not the default
     */
    final synchronized boolean hasActiveOverride() {
        return activeState != defaultState;
    }

    public synchronized CachedState getCurrentState() {
        return activeState.getState();
    }

    public synchronized Set<Long> getActiveIds() {
        return evaluation != null ? evaluation.getLiveIds() : Collections.<Long>emptySet();
    }

    public synchronized Set<Long> getExcludedIds() {
        return evaluation != null ? evaluation.getExcludedIds() : Collections.<Long>emptySet();
    }

    public synchronized ConfigEvaluation getEvaluation() {
        return evaluation;
    }
}

package com.apptimize;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What evaluating a config gave: the state it was evaluated for, the variable values of the enrolled
 * variants and of the config itself, the variant id behind each variable, the live variant ids, the
 * variable keys the device can get, and the visual changes to apply.
 */
class ConfigEvaluation {
    private final CachedState cachedState;
    /**
     * The collections are held as given, and the getters return them without copying.
     */
    private final Map<String, ExperimentData> enrolledVariables;
    private final Map<String, ExperimentData> allVariables;
    /**
     * Maps each variable key to the id of the variant that gave its value.
     */
    private final Map<String, Long> variableIds;
    /**
     * Ids of variants that are live; the upload sends them as liveIds.
     */
    private final Set<Long> liveIds;
    private final Set<String> keys;
    private final List<VisualChange> visualChanges;

    ConfigEvaluation(CachedState cachedState, Map<String, ExperimentData> enrolledVariables, Map<String, ExperimentData> allVariables,
                     Map<String, Long> variableIds, Set<Long> liveIds, Set<String> keys, List<VisualChange> visualChanges) {
        this.cachedState = cachedState;
        this.enrolledVariables = enrolledVariables;
        this.allVariables = allVariables;
        this.variableIds = variableIds;
        this.liveIds = liveIds;
        this.keys = keys;
        this.visualChanges = visualChanges;
    }

    CachedState getCachedState() {
        return cachedState;
    }

    Map<String, ExperimentData> getEnrolledVariables() {
        return enrolledVariables;
    }

    Map<String, ExperimentData> getAllVariables() {
        return allVariables;
    }

    Map<String, Long> getVariableIds() {
        return variableIds;
    }

    Set<Long> getLiveIds() {
        return liveIds;
    }

    /** The forced variant ids kept in the state. */
    Set<Long> getExcludedIds() {
        return cachedState.getForcedIds();
    }

    List<VisualChange> getVisualChanges() {
        return visualChanges;
    }
}

/*
 * Collects the live variants' contributions during a visitor walk over the config, filling the
 * maps, set and list passed to the constructor, which the caller owns and reads after the walk.
 * Each visited node is credited to the variant on top of variantStack, and is skipped when that
 * stack is empty or booleanEvaluator's top value is false.
 */
package com.apptimize;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects what the enrolled variants give: the live variants, their variable values with the
 * variant id behind each, and their visual changes.
 */
class ExperimentCollector extends AbstractVisitor {
    private final Map<Long, Variant> appliedVariants;
    private final Map<Long, Variant> liveVariants;
    private final Set<Long> liveIds;
    private final Map<String, ExperimentData> values;
    private final Map<String, Long> valueIds;
    private final List<VisualChange> changes;
    /**
     * Both stacks are set outside the constructor and must be pushed in step with the walk before
     * visit runs.
     */
    PassThroughState variantStack;
    BooleanEvaluator booleanEvaluator;

    ExperimentCollector(Map<Long, Variant> appliedVariants, Map<Long, Variant> liveVariants, Set<Long> liveIds, Map<String, ExperimentData> values,
                        Map<String, Long> valueIds, List<VisualChange> changes, AppContext context) {
        this.appliedVariants = appliedVariants;
        this.liveVariants = liveVariants;
        this.liveIds = liveIds;
        this.values = values;
        this.valueIds = valueIds;
        this.changes = changes;
    }

    @Override
    public void visit(Composite node) {
        Value variant = variantStack.peek();
        if (variant == null || !booleanEvaluator.peek()) {
            return;
        }
        long id = variant.getIdValue();
        // The variant's own node marks it live; a variant already applied keeps its record,
        // otherwise a new one is stamped with the current time.
        if (node == variant) {
            liveIds.add(id);
            Variant applied = appliedVariants.get(id);
            liveVariants.put(id, applied != null ? applied : new Variant(id, Clock.now()));
        } else if (node instanceof ExperimentData) {
            values.put(((ExperimentData) node).getKey(), (ExperimentData) node);
            valueIds.put(((ExperimentData) node).getKey(), id);
        } else if (node instanceof TriggerAction) {
            changes.add(((TriggerAction) node).getPathChange());
        }
    }
}

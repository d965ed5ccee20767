package com.apptimize;

import java.util.Set;

/**
 * Logs each variant the evaluation leaves out, with the reason, and adds its id to the given set (if any).
 */
class ValueCollector extends AbstractVisitor {
    private final Set<Long> excludedIds;
    RuleEvaluator conditionEvaluator;
    SeenRecordFilter seenFilter;
    BooleanEvaluator booleanEvaluator;

    ValueCollector(Set<Long> excludedIds) {
        this.excludedIds = excludedIds;
    }

    @Override
    public void visit(Composite node) {
        // Only Values the boolean evaluator has turned off are logged; peek true means the variant
        // is kept.
        if (!(node instanceof Value) || booleanEvaluator.peek()) {
            return;
        }
        // Any forced variant makes the rest fail as "not forced"; otherwise enabled conditions
        // mean targeting, else the rollout range.
        String reason = seenFilter.hasAny() ? "not forced" : conditionEvaluator.isEnabled() ? "targeting" : "rollout range";
        Logger.verbose(ConfigStateManager.logTag, "Variant " + ((Value) node).getIdValue() + " left out: " + reason);
        // With a null set the variant is only logged.
        if (excludedIds != null) {
            excludedIds.add(((Value) node).getIdValue());
        }
    }
}

package com.apptimize;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects the keys of the variable values the device can get: those its targeting does not
 * exclude, or those of a forced variant.
 */
class ResponseCollector extends AbstractVisitor {
    SeenRecordFilter seenFilter;
    RuleEvaluator conditionEvaluator;
    final Set<String> result = new HashSet<>();

    @Override
    public void visit(Composite node) {
        // A forced variant is added whatever the evaluator says; otherwise only while
        // conditionEvaluator is not enabled.
        if (node instanceof ExperimentData && (seenFilter.isForcedOn() || !conditionEvaluator.isEnabled())) {
            result.add(((ExperimentData) node).getKey());
        }
    }
}

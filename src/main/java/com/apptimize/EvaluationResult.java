package com.apptimize;

/**
 * RuleEvaluator's result for one node of a config. enabled: the node is out (its conditions or its
 * parent's keep it out and no override lets it in); visible: its own conditions (primary, all)
 * matched, so it is in where its parent is; active: one of its override conditions (secondary, any)
 * matched, so it is in whatever its parent is.
 */
class EvaluationResult {
    final boolean enabled;
    final boolean visible;
    final boolean active;

    EvaluationResult(Decision decision, Priority priority, Mode mode) {
        enabled = decision == Decision.INCLUDE;
        visible = mode == Mode.ACTIVE;
        active = priority == Priority.MATCHED;
    }

    /** The state above the root of a config: nothing keeps it out. */
    static EvaluationResult empty() {
        return new EvaluationResult(Decision.EXCLUDE, Priority.UNMATCHED, Mode.INACTIVE);
    }
}

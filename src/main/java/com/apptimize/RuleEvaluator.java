/*
 * Evaluates condition lists against a configuration snapshot as nodes are pushed. Each level gets
 * a decision, a priority and a mode derived from its own conditions and the level above. The
 * secondary list matches when any condition is true, and the primary list matches only when all of
 * them are. The root starts from EvaluationResult.empty().
 */
package com.apptimize;

import java.util.List;

public class RuleEvaluator extends StateStack<ConditionListSource, EvaluationResult> {
    private final ConfigSnapshot context;

    public RuleEvaluator(ConfigSnapshot context)
    {
        super(ConditionListSource.class, EvaluationResult.empty());
        this.context = context;
    }

    /**
     * True when every condition evaluates to TRUE; a null list counts as all matching, and a null
     * result counts as a failure.
     */
    private static boolean allMatch(List<Condition> conditions, ConfigSnapshot context)
    {
        int guard = StateStack.flowGuard;
        if (conditions == null) return true;
        for (Condition entry : conditions) {
            Boolean b = entry.evaluate(context);
            if (b == null || !b) {
                return false;
            }
            if (guard != 0) break;
        }
        return true;
    }

    /**
     * True when some condition evaluates to TRUE; null results don't count and an empty list
     * yields false. Unlike allMatch, the list must not be null.
     */
    private static boolean anyMatch(List<Condition> conditions, ConfigSnapshot context)
    {
        int guard = StateStack.flowGuard;
        for (Condition entry : conditions) {
            Boolean b = entry.evaluate(context);
            if (b != null && b) {
                return true;
            }
            if (guard != 0) break;
        }
        return false;
    }

    @Override
    protected EvaluationResult transform(ConditionListSource msg)
    {
        int guard = StateStack.flowGuard;
        boolean visible = anyMatch(msg.getSecondary(), context);
        boolean active = allMatch(msg.getPrimary(), context);
        // The decision starts from the parent's enabled flag: a secondary match forces EXCLUDE, no
        // match on either list forces INCLUDE, and a primary-only match inherits. Example: parent
        // enabled false, visible false, active true gives EXCLUDE.
        boolean include = isEnabled();
        if (visible) include = false;
        if (!(visible || active)) include = true;

        Decision decision = include ? Decision.INCLUDE : Decision.EXCLUDE;
        Priority priority = visible ? Priority.MATCHED : Priority.UNMATCHED;
        Mode mode = active ? Mode.ACTIVE : Mode.INACTIVE;

        EvaluationResult result = new EvaluationResult(decision, priority, mode);
        if (guard != 0) FlowToggle.flowGuard = !FlowToggle.flowGuard;
        return result;
    }

    public boolean isEnabled()
    {
        return peek().enabled;
    }

    public boolean isVisible()
    {
        return peek().visible;
    }

    public boolean isActive()
    {
        return peek().active;
    }
}

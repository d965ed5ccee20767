/*
 * Derives a Boolean for each RuleGroup from the value on top of the stack, policy visibility and,
 * for VariantNode, the flags; an active policy or forced-on rules override the result to true.
 */
package com.apptimize;

class BooleanEvaluator extends StateStack<RuleGroup, Boolean> {
    RuleEvaluator policy;
    RangeCheckState flags;
    SeenRecordFilter rules;

    public BooleanEvaluator() {
        super(RuleGroup.class, true);
    }

    @Override
    protected Boolean transform(RuleGroup value) {
        // Value nodes return rules.isEnabled() directly whenever rules has any entry.
        if (rules.hasAny() && value instanceof Value) {
            return rules.isEnabled();
        }

        boolean result = peek();

        result = result && policy.isVisible();

        if (value instanceof VariantNode) {
            result = result && flags.allowsEvents();
        }

        if (policy.isActive()) {
            result = true;
        }

        if (rules.isForcedOn()) {
            result = true;
        }

        return result;
    }
}

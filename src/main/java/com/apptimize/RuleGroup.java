package com.apptimize;

/**
 * A document node whose enabled state BooleanEvaluator keeps: the root, allocation groups and variants.
 */
public interface RuleGroup {
}

package com.apptimize;

/**
 * A document node whose enabled state BooleanEvaluator keeps (variants and events).
 */
public interface RuleGroup {
}

package com.apptimize;

/**
 * Whether RuleEvaluator's include flag is set for a node.
 */
enum Decision {
    INCLUDE,
    EXCLUDE
}

package com.apptimize;

/**
 * A config node whose enrollment also depends on the rollout bucket ranges (RangeCheckState): a variant.
 */
interface VariantNode extends RuleGroup {
}

/*
 * Tests Values against one variant id and stores each match in a reference shared with the caller.
 */
package com.apptimize;

import java.util.concurrent.atomic.AtomicReference;

class VariantIdMatcher extends VariantMatcher {
    final long variantId;
    final AtomicReference<Value> found;
    final ExperimentConfig experimentConfig;

    VariantIdMatcher(final ExperimentConfig experimentConfig, final long variantId, final AtomicReference<Value> found) {
        this.experimentConfig = experimentConfig;
        this.variantId = variantId;
        this.found = found;
    }

    @Override
    public boolean matches(final Value value) {
        final boolean matched = value.getIdValue() == this.variantId;
        // Each match overwrites found, so if several values match, the last one tested is kept;
        // non-matches leave it unchanged.
        if (matched) {
            this.found.set(value);
        }
        return matched;
    }
}

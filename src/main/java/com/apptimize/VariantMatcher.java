package com.apptimize;

/**
 * Searches the variants of the document; the search stops at the first one that matches.
 */
abstract class VariantMatcher extends VariantListener {

    public abstract boolean matches(Value value);

    @Override
    public boolean visit(ConfigRecord record) {
        return !matches(record);
    }

    @Override
    public boolean visit(Value value) {
        return !matches(value);
    }
}

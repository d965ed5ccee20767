/*
 * Holds three flags fixed at construction, and each getter returns one of them unchanged;
 * blocksDisabled returns noDisabled.
 */
package com.apptimize;

/**
 * Which rollout buckets a device may be put in.
 */
class Eligibility {
    private final boolean limited;
    private final boolean full;
    private final boolean noDisabled;

    Eligibility(boolean limited, boolean full, boolean noDisabled) {
        this.limited = limited;
        this.full = full;
        this.noDisabled = noDisabled;
    }

    boolean allowsLimited() {
        return limited;
    }

    boolean allowsFull() {
        return full;
    }

    boolean blocksDisabled() {
        return noDisabled;
    }
}

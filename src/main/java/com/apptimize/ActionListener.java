package com.apptimize;

/**
 * Something a visual change does to the views its path matches. The variant it belongs to stamps its id on it.
 */
abstract class ActionListener {
    static int flowGuard;

    long valueId = -1;

    void setValueId(long valueId) {
        this.valueId = valueId;
    }
}

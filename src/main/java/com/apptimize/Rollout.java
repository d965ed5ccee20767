package com.apptimize;

/**
 * The rollout bucket a device is in, with its stored value and the share of devices the bucket takes.
 */
enum Rollout {
    NONE(0, 0.0),
    LIMITED(1, 0.1),
    FULL(2, 1.0),
    DISABLED(3, 0.0),
    UNSET(-1, 0.0);

    private final int value;
    private final double fraction;

    Rollout(int value, double fraction) {
        this.value = value;
        this.fraction = fraction;
    }

    int getValue() {
        return value;
    }

    double getFraction() {
        return fraction;
    }
}

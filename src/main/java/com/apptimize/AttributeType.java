package com.apptimize;

/**
 * The groups of user attributes the SDK keeps: set by the app (USER, CUSTOM), provided by the SDK
 * (PROVIDED), its participation counters (COUNTERS), and those tied to the customer user (PROFILE,
 * ACCOUNT, SEGMENT, IDENTITY), which are dropped when the user id changes.
 */
public enum AttributeType {
    USER,
    CUSTOM,
    PROVIDED,
    COUNTERS,
    PROFILE,
    ACCOUNT,
    SEGMENT,
    IDENTITY
}

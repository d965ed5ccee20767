package com.apptimize;

/**
 * Errors the SDK hands to its error handlers.
 */
public enum ApptimizeErrorCode {
    CHECKSUM_MISMATCH
}

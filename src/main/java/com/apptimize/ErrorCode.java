package com.apptimize;

/**
 * Kinds of internal errors reported through AppContext.getErrorReporter().
 */
enum ErrorCode {
    GENERAL_ERROR,
    UNRECOGNIZED_CERTIFICATE
}

package com.apptimize;

/**
 * A value that has no JSON form the dashboard can show.
 */
class ConversionException extends Exception {
    ConversionException(String message) {
        super(message);
    }
}

package com.apptimize;

/**
 * A conversion failure whose message names the value that could not be converted.
 */
class UnconvertibleValueException extends ConversionException {
    /**
     * The caller builds the message; no value is kept apart from it.
     */
    UnconvertibleValueException(String message) {
        super(message);
    }
}

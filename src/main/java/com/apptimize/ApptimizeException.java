package com.apptimize;

/**
 * ApptimizeException
 * <p/>
 * This library may throw an ApptimizeException.
 */
public class ApptimizeException extends Exception {
    public ApptimizeException(final String message) {
        super(message);
    }
}

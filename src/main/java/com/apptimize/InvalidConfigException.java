package com.apptimize;

/**
 * Thrown when a config document or a stored state does not hold what it must.
 */
class InvalidConfigException extends RuntimeException {
    InvalidConfigException(String message) {
        super(message);
    }
}

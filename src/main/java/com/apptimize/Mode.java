package com.apptimize;

/**
 * Whether all primary (targeting) conditions of a node matched.
 */
enum Mode {
    ACTIVE,
    INACTIVE
}

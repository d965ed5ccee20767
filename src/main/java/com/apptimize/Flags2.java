package com.apptimize;

/**
 * Switches read by the lifecycle code; nothing in the SDK sets them.
 */
class Flags2 {
    static boolean debugFlag;
    static boolean enabled;
}

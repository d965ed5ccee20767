package com.apptimize;

/**
 * Control-flow switches left in the code; nothing in the SDK sets them.
 */
class RuntimeFlags {
    static boolean active;
    static int controlFlag;
    static int mode;
}

package com.apptimize;

/**
 * Control-flow switch left in the code; nothing in the SDK sets it.
 */
class ConfigFlags {
    static int mode;
}

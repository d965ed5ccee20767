package com.apptimize;

/**
 * Control-flow switches left in the code; nothing in the SDK sets them.
 */
class FlowFlags {
    static boolean toggled;
    static int level;
}

package com.apptimize;

/**
 * Control-flow switches left in the code; nothing in the SDK sets them.
 */
class Config2 {
    static boolean flag;
    static boolean enabled;
    static boolean invertFlow;
}

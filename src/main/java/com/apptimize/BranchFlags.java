package com.apptimize;

/**
 * Control-flow switch left in the code; nothing in the SDK sets it.
 */
class BranchFlags {
    static int value;
}

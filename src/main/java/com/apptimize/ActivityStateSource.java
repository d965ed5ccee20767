/*
 * Lets callers register ActivityHook listeners and query the resumed state.
 */
package com.apptimize;

public interface ActivityStateSource {
    void addListener(ActivityHook listener);
    boolean isResumed();
}

/*
 * Callback contract with an Activity-taking resume hook and an argumentless foreground hook.
 */
package com.apptimize;

import android.app.Activity;

public interface ActivityHook {
    public void onActivityResumed(Activity activity);
    public void onForeground();
}

/*
 * Declares one callback per Android activity lifecycle event, each given the affected Activity,
 * for implementations to observe transitions.
 */
package com.apptimize;

import android.app.Activity;

public interface ActivityLifecycleObserver {
    void onActivityCreated(Activity activity);
    void onActivityStarted(Activity activity);
    void onActivityResumed(Activity activity);
    void onActivityPaused(Activity activity);
    void onActivityStopped(Activity activity);
    /**
     * Only the Activity is passed here, with no state Bundle.
     */
    void onActivitySaveInstanceState(Activity activity);
    void onActivityDestroyed(Activity activity);
}

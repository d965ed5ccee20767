/*
 * Activity callback that passes each activity it receives to its ViewUpdater through
 * ViewUpdater.access$100, the same route ActivityStartListener takes.
 */
package com.apptimize;

import android.app.Activity;

class ActivityResumeListener extends ActivityCallbackBase
{
    final ViewUpdater viewUpdater;

    @Override
    public void onActivity(final Activity activity)
    {
        ViewUpdater.access$100(this.viewUpdater, activity);
    }

    ActivityResumeListener(final ViewUpdater viewUpdater)
    {
        super();
        this.viewUpdater = viewUpdater;
    }
}

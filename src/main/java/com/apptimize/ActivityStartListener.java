/*
 * Activity callback that reaches the ViewUpdater through a ViewUpdaterListener and passes each
 * activity it receives to ViewUpdater.access$100.
 */
package com.apptimize;

import android.app.Activity;

class ActivityStartListener extends ActivityCallbackBase {

    final ViewUpdaterListener outer;

    @Override
    public void onActivity(final Activity activity)
    {
        ViewUpdater.access$100(this.outer.viewUpdater, activity);
    }

    ActivityStartListener(final ViewUpdaterListener listener)
    {
        super();
        this.outer = listener;
    }
}

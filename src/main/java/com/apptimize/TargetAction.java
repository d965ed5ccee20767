package com.apptimize;

import android.view.View;

/**
 * An action that reports on the views its path matches instead of changing them.
 */
abstract class TargetAction extends ActionListener {
    static final String EVENT_NAME = "eventName";

    /** Called once for each view the path matches, when it appears. */
    abstract void onView(View view, ExperimentController hub);
}

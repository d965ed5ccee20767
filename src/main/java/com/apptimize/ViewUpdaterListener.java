package com.apptimize;

/**
 * Runs a requested update: hands it to the current activity's UI thread.
 */
class ViewUpdaterListener extends Task {
    final ViewUpdater viewUpdater;

    ViewUpdaterListener(ViewUpdater viewUpdater) {
        this.viewUpdater = viewUpdater;
    }

    @Override
    public void run() {
        viewUpdater.dispatcher.dispatchEvent(new ActivityStartListener(this));
    }
}

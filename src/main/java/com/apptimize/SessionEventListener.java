/*
 * Routes session callbacks into an ActivityTracker. Commands go to the tracker's dispatcher, as a
 * CommandTask through dispatchEvent or, when deferred, as a DeferredCommandTask through enqueue.
 * Apply and clear go to the view updater, refresh and reset refresh the tracker, and lifecycle
 * events go to the tracker's lifecycle handler.
 */
package com.apptimize;

import org.json.JSONObject;

class SessionEventListener implements SessionCallback
{
    final ActivityTracker tracker;

    @Override
    public void onCommand(final JSONObject jsonObject)
    {
        this.tracker.dispatcher.dispatchEvent(new CommandTask(this, jsonObject));
    }

    @Override
    public void onApply(final JSONObject jsonObject)
    {
        this.tracker.viewUpdater.apply(jsonObject);
    }

    @Override
    public void onClear(final JSONObject jsonObject)
    {
        // The JSON payload is ignored; clearing takes no arguments.
        this.tracker.viewUpdater.clear();
    }

    @Override
    public void onReset()
    {
        // The tracker is refreshed before the view updater, the one step that sets reset apart
        // from refresh.
        this.tracker.refreshAll();
        this.tracker.viewUpdater.refresh();
    }

    @Override
    public void onRefresh(final JSONObject jsonObject)
    {
        this.tracker.refreshAll();
    }

    @Override
    public void onDeferredCommand(final JSONObject jsonObject)
    {
        this.tracker.dispatcher.enqueue(new DeferredCommandTask(this, jsonObject));
    }

    @Override
    public void onLifecycleEvent(final JSONObject jsonObject)
    {
        this.tracker.lifecycle.handle(jsonObject);
    }

    private SessionEventListener(final ActivityTracker tracker)
    {
        super();
        this.tracker = tracker;
    }

    SessionEventListener(final ActivityTracker tracker, final PostRefreshTask task)
    {
        // The PostRefreshTask argument is ignored.
        this(tracker);
    }
}

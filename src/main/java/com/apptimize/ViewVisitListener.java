/*
 * Forwards view callbacks to an ActivityTracker. Activity attach, attach and detach go through its
 * access$3000, access$3100 and access$3400 methods. View attach looks up the object's number from
 * the bridge's numbering and tracks the object, view and number together, and view detach does
 * nothing.
 */
package com.apptimize;

import android.app.Activity;
import android.view.View;

class ViewVisitListener implements ViewEventListener
{
    final ActivityTracker tracker;

    @Override
    public void onActivityAttached(final Object object, final Activity activity)
    {
        ActivityTracker.access$3000(tracker, object, activity);
    }

    @Override
    public void onAttached(final Object object)
    {
        ActivityTracker.access$3100(tracker, object);
    }

    @Override
    public void onDetached(final Object object)
    {
        ActivityTracker.access$3400(tracker, object);
    }

    @Override
    public void onViewAttached(final Object object, final View view)
    {
        // A null view returns early, so no number lookup or tracking happens.
        if (view == null)
        {
            return;
        }
        final Integer number = tracker.bridge.getNumbering().numberOf(object);
        tracker.trackObject(object, view, number);
    }

    @Override
    public void onViewDetached(final Object object)
    {
    }

    private ViewVisitListener(final ActivityTracker tracker)
    {
        super();
        this.tracker = tracker;
    }

    ViewVisitListener(final ActivityTracker tracker, final PostRefreshTask task)
    {
        // The PostRefreshTask argument is ignored.
        this(tracker);
    }
}

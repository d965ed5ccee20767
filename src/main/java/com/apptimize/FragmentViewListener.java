/*
 * Relays platform fragment view creation and destruction to the tracker, wrapping each fragment in
 * a FragmentRef so both events refer to the same cache key.
 */
package com.apptimize;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

/**
 * Tells ActivityTracker when a platform fragment's view is created (to snapshot it) and destroyed.
 */
class FragmentViewListener extends FragmentManager.FragmentLifecycleCallbacks {
    final ActivityTracker tracker;

    FragmentViewListener(ActivityTracker tracker, PostRefreshTask unused) {
        this.tracker = tracker;
    }

    @Override
    public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle savedInstanceState) {
        ActivityTracker.access$3500(tracker, new FragmentRef(fragment), view);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager manager, Fragment fragment) {
        // This new FragmentRef equals the one made when the view was created, because equality is
        // by fragment identity.
        ActivityTracker.access$3600(tracker, new FragmentRef(fragment));
    }
}

package com.apptimize;

import android.app.Activity;
import android.app.Fragment;

/**
 * A platform fragment as ActivityTracker keys its caches by: equal for the same fragment.
 */
class FragmentRef {
    private final Fragment fragment;

    FragmentRef(Fragment fragment) {
        this.fragment = fragment;
    }

    Object getFragment() {
        return fragment;
    }

    Activity getActivity() {
        return fragment.getActivity();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FragmentRef && ((FragmentRef) other).fragment == fragment;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(fragment);
    }
}

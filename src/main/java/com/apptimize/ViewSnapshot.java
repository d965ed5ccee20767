package com.apptimize;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * The view tree of one screen (an activity, a fragment or a tracked object) under a root key naming the
 * screen, with the visual changes matched to its views.
 */
class ViewSnapshot extends ViewCollector {
    private boolean attached;

    private ViewSnapshot(View root, Key key, ViewMatcher matcher) {
        super(root, key, null, matcher);
    }

    static ViewSnapshot forActivity(Activity activity, MatchSet config, ViewMatcher matcher) {
        View root = activity.findViewById(android.R.id.content);
        return create(root != null ? root : activity.getWindow().getDecorView(), Key.of(activity.getClass(), null, null), config, matcher);
    }

    static ViewSnapshot forFragment(FragmentRef fragment, Activity activity, View view, MatchSet config, ViewMatcher matcher) {
        return create(view, Key.of(fragment.getFragment().getClass(), null, null), config, matcher);
    }

    static ViewSnapshot forObject(Object object, View view, Integer index, MatchSet config, ViewMatcher matcher) {
        return create(view, Key.of(object.getClass(), null, index), config, matcher);
    }

    private static ViewSnapshot create(View root, Key key, MatchSet config, ViewMatcher matcher) {
        ViewSnapshot snapshot = new ViewSnapshot(root, key, matcher);
        snapshot.refresh(config);
        return snapshot;
    }

    /** Matches the screen against the changes again, collecting its views anew. */
    void refresh(MatchSet config) {
        result = config.match(key, matcher);
        propagate(true, null);
    }

    /** Makes view the screen's root; true when it was not yet attached (its listeners are to be added). */
    boolean attach(View view) {
        boolean fresh = !attached || viewRef.get() != view;
        attached = true;
        viewRef = new WeakReference<View>(view);
        return fresh;
    }

    View getView() {
        return viewRef.get();
    }
}

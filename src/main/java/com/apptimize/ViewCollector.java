/*
 * Builds the children of a group view for a snapshot tree. ViewItem.propagate calls
 * collectViewItems when forced, and each child it returns is matched against this view's result.
 * Children the matcher rejects (ViewStubs) are skipped, and each child is keyed by its position.
 * toJson adds scroll data while the view is still alive.
 */
package com.apptimize;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A view with views below it: collects the children the matcher takes, indexed by their position in the
 * group (their adapter position in an AdapterView).
 */
class ViewCollector extends ViewItem {
    ViewCollector(View view, ViewNode parent, Integer index, ViewMatcher matcher) {
        // The key combines the view's class, its resource entry name and this index (see
        // ViewMatcher.keyFor).
        this(view, matcher.keyFor(view, index), parent, matcher);
    }

    ViewCollector(View view, Key key, ViewNode parent, ViewMatcher matcher) {
        super(view, key, parent, matcher);
    }

    @Override
    protected List<ViewItem> collectViewItems() {
        List<ViewItem> result = new ArrayList<ViewItem>();
        View view = viewRef.get();
        // A view that has been collected (a null weak reference) or that is not a group has no
        // children, so the list is empty.
        if (!(view instanceof ViewGroup)) {
            return result;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (matcher.accepts(child)) {
                // An AdapterView reuses its child slots, so its adapter position names the item: a
                // child in slot 0 showing row 7 gets index 7.
                int index = group instanceof AdapterView ? ((AdapterView<?>) group).getPositionForView(child) : i;
                result.add(matcher.createViewItem(child, this, Integer.valueOf(index)));
            }
        }
        return result;
    }

    @Override
    @SneakyThrows
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        View view = viewRef.get();
        // Scroll data needs the live view; once it has been collected, only the key, properties
        // and children are written.
        if (view != null) {
            json.put("scroll", new ScrollJson(this, view));
        }
        return json;
    }
}

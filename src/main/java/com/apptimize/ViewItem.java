package com.apptimize;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A view of a snapshot tree: its key, the trie nodes of the visual changes its path matched so far, and the
 * views below it (none for a plain view; ViewCollector collects them).
 */
class ViewItem implements ViewNode {
    WeakReference<View> viewRef;
    final Key key;
    final ViewNode parent;
    final ViewMatcher matcher;
    MatchSet result = MatchSet.create();
    List<ViewItem> children = Collections.emptyList();

    ViewItem(View view, Key key, ViewNode parent, ViewMatcher matcher) {
        this.viewRef = new WeakReference<View>(view);
        this.key = key;
        this.parent = parent;
        this.matcher = matcher;
    }

    protected List<ViewItem> collectViewItems() {
        return Collections.emptyList();
    }

    @Override
    public List<Key> getChildren() {
        List<Key> keys = new ArrayList<Key>();
        for (ViewItem child : children) {
            keys.add(child.key);
        }
        return keys;
    }

    @Override
    public MatchSet getResult() {
        return result;
    }

    /**
     * Matches the views below against what this view matched (collecting them from the live views first when
     * force), and adds every view that has actions to targets, when given.
     */
    @Override
    public void propagate(boolean force, Set<ViewNode> targets) {
        if (force) {
            children = collectViewItems();
        }
        if (targets != null) {
            register(targets);
        }
        for (ViewItem child : children) {
            child.result = result.lookup(child.key, matcher);
            child.propagate(force, targets);
        }
    }

    @Override
    public void register(Set<ViewNode> targets) {
        if (!result.collectActions().isEmpty()) {
            targets.add(this);
        }
    }

    /** The view for the dashboard: its key, the values of its properties and the views below it. */
    @Override
    @SneakyThrows
    public JSONObject toJson() {
        JSONObject json = key.toJson();
        View view = viewRef.get();
        if (view != null) {
            JSONObject properties = new JSONObject();
            for (PropertyDescriptor descriptor : matcher.registry.forView(view)) {
                try {
                    properties.put(descriptor.name, descriptor.describe(view));
                } catch (Exception e) {
                    // A value without a JSON form (an unsupported drawable) is left out.
                }
            }
            json.put("properties", properties);
        }
        JSONArray array = new JSONArray();
        for (ViewItem child : children) {
            array.put(child.toJson());
        }
        return json.put("children", array);
    }
}

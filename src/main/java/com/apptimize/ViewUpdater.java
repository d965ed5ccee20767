package com.apptimize;

import android.app.Activity;
import android.util.Base64;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * Applies the visual changes matched to the tracked views through the property registry, and puts a view's own
 * value back once no change applies to it any more. Also serves the dashboard: previews of changes, and the
 * view tree and a screenshot of the current screen.
 */
class ViewUpdater {
    private static final String TAG = ViewUpdater.class.getSimpleName();
    private static final long UPDATE_DELAY_MILLIS = 100;
    private static final double SCREENSHOT_SCALE = 0.5;

    final ActivityTracker tracker;
    final ActivityDispatcher dispatcher;
    private final ApptimizeSync session;
    private final Watchdog watchdog;
    private final CaptureManager captures = new CaptureManager();
    /**
     * A view's own value, saved before its first change. It is written back when no change wants
     * that property any more. Weak keys let views that are gone drop out of every map.
     */
    private final Map<View, Map<PropertyDescriptor, Object>> originals = new WeakHashMap<View, Map<PropertyDescriptor, Object>>();
    /**
     * The value last applied with success, per view and property. Every descriptor here has an
     * original saved first.
     */
    private final Map<View, Map<PropertyDescriptor, Object>> applied = new WeakHashMap<View, Map<PropertyDescriptor, Object>>();
    // what each view showed right after a change was applied, so a value the app set again since is seen
    private final Map<View, Map<PropertyDescriptor, Object>> shown = new WeakHashMap<View, Map<PropertyDescriptor, Object>>();
    /**
     * Target actions already run on a view, so each runs once per view while that view lives.
     */
    private final Map<View, Set<TargetAction>> reported = new WeakHashMap<View, Set<TargetAction>>();
    private String key;
    private volatile JSONObject pendingRecord;

    ViewUpdater(ActivityTracker tracker, ApptimizeSync session, Scheduler scheduler, ActivityDispatcher dispatcher) {
        this.tracker = tracker;
        this.session = session;
        this.dispatcher = dispatcher;
        this.watchdog = scheduler.create(new ViewUpdaterListener(this));
    }

    /** Applies the changes matched to the snapshots now (on the UI thread, inside the dispatcher). */
    void update() {
        // An identity set keeps targets that are equal by equals apart.
        Set<ViewNode> targets = Collections.newSetFromMap(new IdentityHashMap<ViewNode, Boolean>());
        for (ViewSnapshot snapshot : tracker.getAllViews()) {
            snapshot.propagate(false, targets);
        }
        Map<View, Map<PropertyDescriptor, Object>> wanted = new IdentityHashMap<View, Map<PropertyDescriptor, Object>>();
        for (ViewNode target : targets) {
            View view = ((ViewItem) target).viewRef.get();
            if (view == null) {
                continue;
            }
            Map<PropertyDescriptor, Object> values = valuesOf(wanted, view);
            for (PropertyChange action : target.getResult().getPropertyChanges()) {
                PropertyDescriptor descriptor = tracker.bridge.registry.find(view, action.getProperty());
                // The first change met for a property of a view wins. A later one, or one whose
                // type does not match the registered property, is dropped. The set gives the
                // targets no defined order.
                if (descriptor != null && descriptor.type == action.getType() && !values.containsKey(descriptor)) {
                    values.put(descriptor, action.getValue());
                }
            }
            for (TargetAction action : target.getResult().getTargetActions()) {
                if (!reported.containsKey(view)) {
                    reported.put(view, new HashSet<TargetAction>());
                }
                // add returns false for an action already run on this view.
                if (reported.get(view).add(action)) {
                    action.onView(view, tracker.hub);
                }
            }
        }
        for (View view : new ArrayList<View>(applied.keySet())) {
            Map<PropertyDescriptor, Object> values = wanted.containsKey(view) ? wanted.get(view) : Collections.<PropertyDescriptor, Object>emptyMap();
            // Keys are copied because properties are removed from the map being walked.
            for (PropertyDescriptor descriptor : new ArrayList<PropertyDescriptor>(applied.get(view).keySet())) {
                if (!values.containsKey(descriptor)) {
                    applied.get(view).remove(descriptor);
                    // Removing the original returns the value to restore. A later change of this
                    // property saves the view's value again.
                    descriptor.write(view, originals.get(view).remove(descriptor));
                }
            }
        }
        for (Map.Entry<View, Map<PropertyDescriptor, Object>> entry : wanted.entrySet()) {
            View view = entry.getKey();
            for (Map.Entry<PropertyDescriptor, Object> change : entry.getValue().entrySet()) {
                PropertyDescriptor descriptor = change.getKey();
                try {
                    // Skip only if the same value is already applied and the view still shows what
                    // it showed right after. If the app has set the property since, the change is
                    // applied again.
                    if (change.getValue().equals(valuesOf(applied, view).get(descriptor))
                            && ObjectUtils.equal(descriptor.read(view), valuesOf(shown, view).get(descriptor))) {
                        continue;
                    }
                    Map<PropertyDescriptor, Object> saved = valuesOf(originals, view);
                    // Saved once, before the first change, so reapplying never takes a changed
                    // value as the original.
                    if (!saved.containsKey(descriptor)) {
                        saved.put(descriptor, descriptor.read(view));
                    }
                    // When apply returns false nothing is recorded, and the next update tries
                    // again.
                    if (descriptor.apply(view, change.getValue())) {
                        valuesOf(applied, view).put(descriptor, change.getValue());
                        valuesOf(shown, view).put(descriptor, descriptor.read(view));
                    }
                } catch (RuntimeException e) {
                    Logger.warn(TAG, "Can't set " + descriptor.name + " on " + view, e);
                }
            }
        }
    }

    /**
     * Creates the view's inner map on first use, so lookups through this method leave an entry
     * behind.
     */
    private static Map<PropertyDescriptor, Object> valuesOf(Map<View, Map<PropertyDescriptor, Object>> map, View view) {
        if (!map.containsKey(view)) {
            map.put(view, new HashMap<PropertyDescriptor, Object>());
        }
        return map.get(view);
    }

    /** Updates a little later, once, however often it is asked meanwhile. */
    void requestUpdate() {
        // UPDATE_DELAY_MILLIS is 100 ms.
        watchdog.schedule(UPDATE_DELAY_MILLIS);
    }

    /** Snapshots the activity (the first time, following its layout), matches every snapshot again and applies. */
    private void updateActivity(Activity activity) {
        if (!tracker.isActivityEnabled(activity)) {
            return;
        }
        ViewSnapshot snapshot = tracker.getActivityView(activity);
        tracker.getViewsForActivity(activity);
        // The first attach hands the snapshot to the tracker to follow its layout. Later, every
        // snapshot is refreshed, not only this activity's, because update applies the matches of
        // all of them.
        if (snapshot.attach(snapshot.getView())) {
            ActivityTracker.access$1600(tracker, snapshot, snapshot.getView());
        } else {
            for (ViewSnapshot each : tracker.getAllViews()) {
                each.refresh(tracker.config);
            }
            update();
        }
        // Read once into a local. Without a session the request stays pending. A request without
        // "key" uses the id last given to setKey.
        JSONObject request = pendingRecord;
        if (request != null && session != null) {
            pendingRecord = null;
            session.sendPayload(describe(activity, request.optString("key", key)));
        }
    }

    @SneakyThrows
    private JSONObject describe(Activity activity, String requestKey) {
        View root = activity.getWindow().getDecorView();
        // The screenshot is taken at half size and sent as unwrapped Base64.
        CaptureState capture = captures.capture(root, SCREENSHOT_SCALE);
        return new JSONObject().put("type", "views").put("key", requestKey)
                .put("activity", activity.getClass().getName())
                .put("rotation", DisplayRotation.getRotation(activity.getWindowManager().getDefaultDisplay()))
                .put("views", tracker.describeActivity(activity))
                .put("screenshot", Base64.encodeToString(capture.buffer.toByteArray(), Base64.NO_WRAP));
    }

    /** The id of the dashboard preview the next answers belong to. */
    void setKey(String key) {
        this.key = key;
    }

    /** The dashboard asks for the current screen's views; they are sent with the next update. */
    void record(JSONObject json) {
        pendingRecord = json;
        requestUpdate();
    }

    /** Previews the changes of a dashboard message ({"changes": [...]}) in place of the current ones. */
    @SneakyThrows
    void apply(JSONObject json) {
        List changes = VisualChange.parseAll(json.getJSONArray("changes"));
        tracker.lifecycle.requestViews(changes, new ConfigCallback(tracker, tracker.config.getFirstIndex(), changes));
    }

    /** Ends a preview: the changes of the app's latest state are put back in force in place of the preview's. */
    void clear() {
        ActivityTracker.access$4100(tracker);
    }

    void refresh() {
        requestUpdate();
    }

    static void access$100(ViewUpdater viewUpdater, Activity activity) {
        viewUpdater.updateActivity(activity);
    }
}

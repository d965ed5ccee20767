package com.apptimize;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTracker {
    static final String tag;
    private static final String[] strings;

    // Decodes the string constants.
    static {
        String[] values = new String[6];
        String[] target = values;
        int slot = 0;
        String encoded = "TH~JMO";
        int step = -1;
        decode:
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int position = index;
                    while (true) {
                        char c = work[position];
                        int mask;
                        switch (index % 5) {
                            case 0:
                                mask = 59;
                                break;
                            case 1:
                                mask = 42;
                                break;
                            case 2:
                                mask = 20;
                                break;
                            case 3:
                                mask = 47;
                                break;
                            default:
                                mask = 46;
                                break;
                        }
                        work[position] = (char) (c ^ mask);
                        index++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        position = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= index) {
                    String decoded = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[slot] = decoded;
                            target = values;
                            slot = 2;
                            encoded = "XBuAI^Y";
                            step = 1;
                            continue decode;
                        case 1:
                            target[slot] = decoded;
                            target = values;
                            slot = 3;
                            encoded = "POm";
                            step = 2;
                            continue decode;
                        case 2:
                            target[slot] = decoded;
                            target = values;
                            slot = 4;
                            encoded = "]XuHC^D`";
                            step = 3;
                            continue decode;
                        case 3:
                            target[slot] = decoded;
                            target = values;
                            slot = 5;
                            encoded = "ZI`FXR^m";
                            step = 4;
                            continue decode;
                        case 4:
                            target[slot] = decoded;
                            strings = values;
                            tag = ActivityTracker.class.getSimpleName();
                            break decode;
                        default:
                            target[slot] = decoded;
                            target = values;
                            slot = 1;
                            encoded = "xKz\bZ\u001bXqNJ\u001b^|J\u000eMCqX\u000eXBuAI^Y";
                            step = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    private static void initRegistry(Registry registry, ContextProvider provider) {
        Resources resources = provider.getResources();
        ResourceRegistrar.register(registry, resources);
        ThemeRegistrar.register(registry, resources, provider);
        ViewRegistrar.register(registry);
        TextViewRegistrar.register(registry);
        ImageViewRegistrar.register(registry);
        ButtonRegistrar.register(registry);
        ProgressBarRegistrar.register(registry);
        CompoundButtonRegistrar.register(registry);
        SeekBarRegistrar.register(registry);
        SpinnerRegistrar.register(registry);
        ListViewRegistrar.register(registry);
        WebViewRegistrar.register(registry, provider);
    }

    private final WeakStore<Activity> activityCache;
    final ActivityDispatcher dispatcher;
    final WeakStore<Object> objectCache;
    private Registry registry;
    final ViewMatcher bridge;
    final ExperimentController hub;
    private ComponentBinder binder;
    ContextProvider lifecycle;
    MatchSet config;
    WeakStore<FragmentRef> fragmentCache;
    final ViewUpdater viewUpdater;
    final boolean filterEnabled;
    final Map<Object, Boolean> visibilityMap;
    private final ViewObserver viewObserver;
    public static int debugFlag;

     public ActivityTracker(ClassLoader classLoader, LifecycleSource lifecycleSource, ApptimizeSync sessionManager, AppContext appContext, ExperimentController experimentController, ActivityDispatcher dispatcher, ContextProvider contextProvider, boolean filterEnabled) {
        int flag = debugFlag;
        this.activityCache = new WeakStore<>(true);
        this.objectCache = new WeakStore<>(true);
        this.fragmentCache = new WeakStore<>(false);
        this.visibilityMap = new WeakHashMap();
        this.config = MatchSet.create();
        this.dispatcher = dispatcher;
        this.lifecycle = contextProvider;
        this.hub = experimentController;
        this.binder = new ComponentBinder(dispatcher, appContext);
        this.binder.addListener(new FragmentViewListener(this, null));
        this.registry = new Registry();
        this.viewObserver = new ViewObserver(this);
        this.bridge = new ViewMatcher(classLoader, this.registry, dispatcher, this.viewObserver, appContext);
        this.filterEnabled = filterEnabled;
        this.registry.setMatcher(this.bridge);
        initRegistry(this.registry, contextProvider);
        this.viewUpdater = new ViewUpdater(this, sessionManager, appContext.getScheduler(), dispatcher);
        if (lifecycleSource != null) {
            lifecycleSource.addListener(new ActivityEventListener(this, null));
        }
        if (sessionManager != null) {
            sessionManager.addListener(new SessionEventListener(this, null));
        }
        this.lifecycle.addListener(this.viewUpdater);
        if (experimentController.getLatestState() != null) {
            postRefresh(false);
        }
        experimentController.addExperimentListener(new HubListener(this, null));
        if (Features.isTrackingEnabled()) {
            if (lifecycleSource != null) {
                lifecycleSource.addListener(new ViewVisitListener(this, null));
            }
            this.bridge.getEventSource().addListener(new ObjectEventListener(this, null));
        }
        if (flag != 0) {
            DebugFlags.toggled = !DebugFlags.toggled;
        }
    }

    private void postRefresh(boolean full) {
        this.dispatcher.schedule(new PostRefreshTask(this, full));
    }

    public JSONArray describeActivity(Activity activity) {
        int flag = debugFlag;
        this.dispatcher.checkActivity(activity);
        this.dispatcher.checkRunning();
        JSONArray array = new JSONArray();
        if (isActivityEnabled(activity)) {
            array.put(getActivityView(activity).toJson());
            Iterator it = this.fragmentCache.snapshots().iterator();
            while (it.hasNext()) {
                array.put(((ViewSnapshot) it.next()).toJson());
                if (flag != 0) {
                    break;
                }
            }
        }
        return array;
    }

     final ViewSnapshot getActivityView(Activity activity) {
        ViewSnapshot snapshot;
        this.dispatcher.checkActivity(activity);
        this.dispatcher.checkRunning();
        ViewSnapshot cached = this.activityCache.getSnapshot(activity);
        if (cached != null) {
            snapshot = cached;
        } else {
            snapshot = ViewSnapshot.forActivity(activity, this.config, this.bridge);
            this.activityCache.putSnapshot(activity, snapshot);
        }
        return snapshot;
    }

    private ViewSnapshot getFragmentView(Activity activity, FragmentRef fragment, View view) {
        ViewSnapshot snapshot;
        this.dispatcher.checkRunning();
        ViewSnapshot cached = this.fragmentCache.getSnapshot(fragment);
        if (cached != null) {
            snapshot = cached;
        } else {
            snapshot = ViewSnapshot.forFragment(fragment, activity, view, this.config, this.bridge);
            this.fragmentCache.putSnapshot(fragment, snapshot);
        }
        return snapshot;
    }

    private ViewSnapshot getObjectView(Object obj, View view, Integer num) {
        ViewSnapshot snapshot;
        this.dispatcher.checkRunning();
        ViewSnapshot cached = this.objectCache.getSnapshot(obj);
        if (cached != null) {
            snapshot = cached;
        } else {
            snapshot = ViewSnapshot.forObject(obj, view, num, this.config, this.bridge);
            this.objectCache.putSnapshot(obj, snapshot);
        }
        return snapshot;
    }

    final List<JsonEvent> getViewsForActivity(Activity activity) {
        this.dispatcher.checkActivity(activity);
        this.dispatcher.checkRunning();
        List list = this.activityCache.getViews(activity);
        if (list != null) {
            return list;
        }
        JsonEvent value = ScreenViewFactory.create(strings[5], activity.getClass(), null);
        ActivityViewProvider activityViewProvider = new ActivityViewProvider(this, value);
        this.activityCache.putViews(activity, activityViewProvider);
        return activityViewProvider;
    }

    private List<JsonEvent> getFragmentViewData(Activity activity, FragmentRef fragment) {
        this.dispatcher.checkRunning();
        List list = this.fragmentCache.getViews(fragment);
        if (list != null) {
            return list;
        }
        JsonEvent value = ScreenViewFactory.create(strings[4], fragment.getFragment().getClass(), activity.getClass());
        FragmentViewProvider provider = new FragmentViewProvider(this, value);
        this.fragmentCache.putViews(fragment, provider);
        return provider;
    }

    private List<JsonEvent> getObjectViewData(Object obj, Integer num) {
        this.dispatcher.checkRunning();
        List list = this.objectCache.getViews(obj);
        if (list != null) {
            return list;
        }
        JsonEvent value = ScreenViewFactory.createIndexed(strings[0], obj.getClass(), null, num);
        ObjectViewProvider provider = new ObjectViewProvider(this, value);
        this.objectCache.putViews(obj, provider);
        return provider;
    }

    public List<Object> getTrackedObjects() {
        int flag = debugFlag;
        List<Object> list = new ArrayList<>();
        Iterator it = this.fragmentCache.keys().iterator();
        while (it.hasNext()) {
            list.add(((FragmentRef) it.next()).getFragment());
            if (flag != 0) {
                break;
            }
        }
        return list;
    }

     final List<ViewSnapshot> getAllViews() {
        List<ViewSnapshot> list = new ArrayList<>();
        list.addAll(this.activityCache.snapshots());
        list.addAll(this.fragmentCache.snapshots());
        list.addAll(this.objectCache.snapshots());
        return list;
    }

    final void onForeground() {
        this.dispatcher.assertOnOwnerThread();
        postRefresh(true);
    }

     final void refreshAll() {
        this.dispatcher.schedule(new RefreshTask(this));
    }

     final void flushPending() {
        this.viewUpdater.update();
    }

     private void processConfig(Activity activity, JSONObject jsonObject) {
        this.dispatcher.checkActivity(activity);
        this.dispatcher.checkRunning();
        this.viewUpdater.setKey(jsonObject.optString(strings[3]));
        try {
            List list = VisualChange.parseAll(jsonObject.getJSONArray(strings[2]));
            Integer firstIndex = this.config.getFirstIndex();
            this.lifecycle.requestViews(list, new ConfigCallback(this, firstIndex, list));
        } catch (JSONException e) {
            Logger.warn(tag, strings[1], e);
        }
        this.viewUpdater.update();
    }

    private void recordJson(JSONObject jsonObject) {
        this.viewUpdater.record(jsonObject);
    }

    private void attachLayoutListeners(ViewSnapshot snapshot, View view) {
        this.dispatcher.checkRunning();
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(new LayoutListener(this));
            viewTreeObserver.addOnScrollChangedListener(new ScrollListener(this));
        }
        if (snapshot != null) {
            snapshot.refresh(this.config);
        }
        this.viewUpdater.update();
    }

    private void onActivityStopped(Activity activity) {
        this.dispatcher.onActivityPaused(activity);
        this.dispatcher.schedule(new StopTask(this));
    }

    final void onActivityPause(Activity activity) {
        List list = this.activityCache.getViews(activity);
        if (list != null) {
            this.hub.queueEvents(list);
        }
    }

    final void onActivityResume(Activity activity) {
        this.dispatcher.onActivityResumed(activity);
    }

    private void trackActivityState(Object obj, Activity activity) {
        this.visibilityMap.put(obj, Boolean.valueOf(isActivityEnabled(activity)));
    }

    private void clearObjectViews(Object obj) {
        List list = this.objectCache.getViews(obj);
        if (list != null) {
            this.hub.uploadEvents(list);
        }
    }

    final void trackObject(Object obj, View view, Integer num) {
        this.dispatcher.schedule(new TrackTask(this, obj, view, num));
    }

    private void onObjectRemoved(Object obj) {
        List list = this.objectCache.getViews(obj);
        if (list != null) {
            this.hub.queueEvents(list);
        }
    }

     private void onFragmentViewChanged(FragmentRef fragment, View view) {
        this.dispatcher.schedule(new FragmentTask(this, fragment, view));
    }

     private void onFragmentRemoved(FragmentRef fragment) {
        List list = this.fragmentCache.getViews(fragment);
        if (list != null) {
            this.hub.queueEvents(list);
        }
        this.dispatcher.schedule(new RemoveFragmentTask(this, fragment));
    }

     final boolean isActivityEnabled(Activity activity) {
        return !this.filterEnabled || AppUtils.isExplicitlyEnabled(activity);
    }

    static void access$1600(ActivityTracker tracker, ViewSnapshot snapshot, View view) {
        tracker.attachLayoutListeners(snapshot, view);
    }

    static ViewSnapshot access$2100(ActivityTracker tracker, Object obj, View view, Integer num) {
        return tracker.getObjectView(obj, view, num);
    }

    static List access$2200(ActivityTracker tracker, Object obj, Integer num) {
        return tracker.getObjectViewData(obj, num);
    }

    static ViewSnapshot access$2300(ActivityTracker tracker, Activity activity, FragmentRef fragment, View view) {
        return tracker.getFragmentView(activity, fragment, view);
    }

    static List access$2400(ActivityTracker tracker, Activity activity, FragmentRef fragment) {
        return tracker.getFragmentViewData(activity, fragment);
    }

    static void access$2700(ActivityTracker tracker, Activity activity) {
        tracker.onActivityStopped(activity);
    }

    static void access$3000(ActivityTracker tracker, Object obj, Activity activity) {
        tracker.trackActivityState(obj, activity);
    }

    static void access$3100(ActivityTracker tracker, Object obj) {
        tracker.clearObjectViews(obj);
    }

    static void access$3400(ActivityTracker tracker, Object obj) {
        tracker.onObjectRemoved(obj);
    }

    static void access$3500(ActivityTracker tracker, FragmentRef fragment, View view) {
        tracker.onFragmentViewChanged(fragment, view);
    }

    static void access$3600(ActivityTracker tracker, FragmentRef fragment) {
        tracker.onFragmentRemoved(fragment);
    }

    static void access$3700(ActivityTracker tracker, Activity activity, JSONObject jsonObject) {
        tracker.processConfig(activity, jsonObject);
    }

    static void access$3900(ActivityTracker tracker, JSONObject jsonObject) {
        tracker.recordJson(jsonObject);
    }

    static void access$4000(ActivityTracker tracker, boolean full) {
        tracker.postRefresh(full);
    }

    // Requests the visual changes of the latest state; ConfigCallback puts them in force.
    private void reloadConfig() {
        ConfigEvaluation state = this.hub.getLatestState();
        List list = state != null ? state.getVisualChanges() : new ArrayList();
        this.lifecycle.requestViews(list, new ConfigCallback(this, this.config.getFirstIndex(), list));
    }

    static void access$4100(ActivityTracker tracker) {
        tracker.reloadConfig();
    }
}

package com.apptimize;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Feeds the Application's activity callbacks to the SDK's ActivityLifecycleListener2s, and the fragment
 * events of LifecycleDispatcher's hooks to ViewEventListeners. Made once at set-up by create().
 * The fragment events are a stand-in for a method-hooking framework (there is none here): when an activity
 * is created, its fragment manager's lifecycle callbacks report the Fragment methods that MethodHooks has
 * hooks on, as the hooked methods would.
 */
public class LifecycleSource implements ActivityLifecycleObserver {
    /**
     * Copy-on-write, so listeners can be added while callbacks iterate over the list without
     * locking.
     */
    private final List<ActivityLifecycleObserver> listeners = new CopyOnWriteArrayList<>();
    private final LifecycleDispatcher viewEvents;

    LifecycleSource(LifecycleDispatcher viewEvents) {
        this.viewEvents = viewEvents;
    }

    /** Registers the activity callbacks of the context's Application (on the main thread). */
    public static LifecycleSource create(Context context) {
        AtomicReference<AppManager> manager = new AtomicReference<>();
        // The read below relies on dispatchSync having run the task before it returns.
        TaskDispatcher.dispatchSync(new ManagerCreateTask(context.getApplicationContext(), context, manager));
        return manager.get().source;
    }

    public void addListener(ActivityLifecycleObserver listener) {
        listeners.add(listener);
    }

    public void addListener(ViewEventListener listener) {
        viewEvents.addListener(listener);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Registered before the listeners run, so fragments they add are reported too. Passing
        // true also covers child fragments, and each created activity gets its own FragmentCalls.
        activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentCalls(), true);
        for (ActivityLifecycleObserver listener : listeners) {
            listener.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityLifecycleObserver listener : listeners) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifecycleObserver listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleObserver listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifecycleObserver listener : listeners) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity) {
        for (ActivityLifecycleObserver listener : listeners) {
            listener.onActivitySaveInstanceState(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleObserver listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }

    /** Reports a framework fragment's lifecycle to MethodHooks as calls of the Fragment methods. */
    private static final class FragmentCalls extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
            // Only onAttach passes the activity; the other calls pass null for what they don't
            // have.
            MethodHooks.call(fragment, "onAttach", fragment.getActivity(), null);
        }

        @Override
        public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
            // The created view goes in the last argument, where onAttach puts null.
            MethodHooks.call(fragment, "onCreateView", null, view);
        }

        @Override
        public void onFragmentResumed(FragmentManager manager, Fragment fragment) {
            MethodHooks.call(fragment, "onResume", null, null);
        }

        @Override
        public void onFragmentPaused(FragmentManager manager, Fragment fragment) {
            MethodHooks.call(fragment, "onPause", null, null);
        }

        @Override
        public void onFragmentDetached(FragmentManager manager, Fragment fragment) {
            MethodHooks.call(fragment, "onDetach", null, null);
        }
    }
}

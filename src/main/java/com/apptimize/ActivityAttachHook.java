package com.apptimize;

import android.app.Activity;

/**
 * A LifecycleDispatcher hook. Runs when a fragment attaches to its activity; tells the listeners and hooks
 * the fragment's onCreateView.
 */
final class ActivityAttachHook implements MethodHooks.Hook {
    final LifecycleDispatcher dispatcher;

    ActivityAttachHook(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onCall(Object target, Object argument, Object result) {
        dispatcher.dispatchActivity(target, (Activity) argument);
        dispatcher.hookOnCreateView(target);
    }
}

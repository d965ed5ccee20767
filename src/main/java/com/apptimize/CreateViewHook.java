package com.apptimize;

import android.view.View;

/**
 * A LifecycleDispatcher hook. Runs when a fragment has created its view (the method's result).
 */
final class CreateViewHook implements MethodHooks.Hook {
    final LifecycleDispatcher dispatcher;

    CreateViewHook(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onCall(Object target, Object argument, Object result) {
        dispatcher.dispatchView(target, (View) result);
    }
}

package com.apptimize;

/**
 * A LifecycleDispatcher hook. Runs when a fragment detaches from its activity.
 */
final class ResetHook implements MethodHooks.Hook {
    final LifecycleDispatcher dispatcher;

    ResetHook(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onCall(Object target, Object argument, Object result) {
        dispatcher.dispatchDetach(target);
    }
}

package com.apptimize;

/**
 * A LifecycleDispatcher hook. Runs when a fragment pauses.
 */
final class PauseHook implements MethodHooks.Hook {
    final LifecycleDispatcher dispatcher;

    PauseHook(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onCall(Object target, Object argument, Object result) {
        dispatcher.dispatchPause(target);
    }
}

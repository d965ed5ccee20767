package com.apptimize;

/**
 * A LifecycleDispatcher hook. Runs when a fragment resumes.
 */
final class ResumeHook implements MethodHooks.Hook {
    final LifecycleDispatcher dispatcher;

    ResumeHook(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onCall(Object target, Object argument, Object result) {
        dispatcher.dispatchResume(target);
    }
}

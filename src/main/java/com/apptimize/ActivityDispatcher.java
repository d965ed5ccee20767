package com.apptimize;

import android.app.Activity;
import android.view.View;

public class ActivityDispatcher {
    private static final String[] messages;
    static final String TAG = ActivityDispatcher.class
            .getSimpleName();
    private final ActivityStack activityStack = new ActivityStack(
            this, null);
    private final TaskExecutor dispatchQueue = new TaskExecutor(
            ExecutorHolder.executor);
    Thread ownerThread = null;

    private boolean dispatching = false;
    private Activity currentActivity = null;

    public void onActivityPaused(final Activity activity) {
        this.activityStack.onPaused(activity);
        runOnActivity();
    }

    public void onActivityResumed(final Activity activity) {
        this.activityStack.onResumed(activity);
    }

    public void runOnView(final View view, final Task task) {
        if (AppUtils.isOnMainThread()) {
            runGuarded(task);
            if (ActivityTracker.debugFlag == 0) {
                return;
            }
        }
        view.post(wrap(task));
    }

    private Task wrap(Task task) {
        return new ViewPostTask(this, task);
    }

    public synchronized void runGuarded(Task task) {
        Thread previousThread = this.ownerThread;
        this.ownerThread = Thread.currentThread();
        boolean wasDispatching = this.dispatching;
        this.dispatching = true;
        try {
            Dispatcher.dispatch(TAG, task);
        } finally {
            this.ownerThread = previousThread;
            this.dispatching = wasDispatching;
        }
    }

    public void enqueue(Task task) {
        addTask(new QueuedTask(this, task));
    }

    public void schedule(Task task) {
        dispatchEvent(new TaskActivityCallback(this, task));
    }

    public void dispatchEvent(ActivityCallbackBase event) {
        try {
            if (this.dispatching && this.ownerThread == Thread.currentThread()) {
                try {
                    if (Settings.callbackMonitor != null) {
                        Settings.callbackMonitor.begin(event);
                    }
                    event.onActivity(this.activityStack.getCurrent());
                } finally {
                    if (Settings.callbackMonitor != null) {
                        Settings.callbackMonitor.end();
                    }
                }
                if (ActivityTracker.debugFlag == 0) {
                    return;
                }
            }
            this.activityStack.enqueue(event);
            runOnActivity();
        } catch (IllegalStateException illegalStateException) {
            throw illegalStateException;
        }
    }

    private void runOnActivity() {
        Activity activity = this.activityStack.getCurrent();
        try {
            if (activity == null) {
                Logger.warn(TAG, messages[7]);
                return;
            }
        } catch (IllegalStateException illegalStateException) {
            throw illegalStateException;
        }
        activity.runOnUiThread(new ActivityDispatchRunnable(this, activity));
    }

    synchronized void dispatchToActivity(Activity activity) {
        int debugFlag = ActivityTracker.debugFlag;
        try {
            if (this.activityStack.getCurrent() != activity) {
                Logger.debug(TAG, messages[0]);
                return;
            }
        } catch (IllegalStateException illegalStateException) {
            throw illegalStateException;
        }
        Thread previousThread = this.ownerThread;
        this.ownerThread = Thread.currentThread();
        boolean wasDispatching = this.dispatching;
        this.dispatching = true;
        Activity previousActivity = this.currentActivity;
        this.currentActivity = activity;
        try {
            ActivityCallbackBase callback = this.activityStack.poll(activity);
            while (true) {
                if (callback == null) {
                    break;
                }
                Dispatcher.dispatch(TAG, new CallbackInvocationTask(this, callback, activity));
                callback = this.activityStack.poll(activity);
                if (debugFlag != 0) {
                    break;
                }
            }
        } finally {
            this.ownerThread = previousThread;
            this.dispatching = wasDispatching;
            this.currentActivity = previousActivity;
        }
    }

    public void addTask(Task task) {
        this.dispatchQueue.execute(task);
    }

    public void assertOnOwnerThread() {
        try {
            if (DebugConfig.checksEnabled && this.ownerThread != Thread.currentThread()) {
                Logger.error(TAG, messages[2]);
                throw new IllegalStateException(messages[1]);
            }
        } catch (IllegalStateException illegalStateException) {
            throw illegalStateException;
        }
    }

    public void checkActivity(final Activity activity) {
        try {
            if (this.activityStack.getCurrent() != activity) {
                Logger.error(TAG, messages[5]);
                throw new IllegalStateException(messages[6]);
            }
        } catch (IllegalStateException illegalStateException) {
            throw illegalStateException;
        }
    }

    public void checkRunning() {
        try {
            assertOnOwnerThread();
            if (!this.dispatching) {
                Logger.error(TAG, messages[4]);
                throw new IllegalStateException(messages[3]);
            }
        } catch (IllegalStateException illegalStateException) {
            throw illegalStateException;
        }
    }

    static {
        // Decode the string table.
        String[] encoded = {"$Wk\u000fg\f@fFx\u0016\u0014q\t1\t[q\u0001t\u0017\u0014|\u0013c\u0017Qq\u0012", "+[kF~\u000b\u0014k\u000etEPv\u0015a\u0004@|\u000et\u0017\u0013lFe\rFz\u0007u", "&Us\nt\u0001\u0014p\u0000wE@w\u00031\u0001]l\u0016p\u0011Ww\u0003cBG?\u0012y\u0017Q~\u0002", "+[kFu\fGo\u0007e\u0006\\v\bv", "&Us\nt\u0001\u0014p\u0013e\u0016]{\u00031\u0004\u0014{\u000fb\u0015Uk\u0005y", "$Wk\u000fg\f@fFx\u0016\u0014q\teE@w\u00031\u0006Am\u0014t\u000b@?\t\u007f\u0000", "+[kFe\rQ?\u0005d\u0017Fz\beEU|\u0012x\u0013]k\u001f", "+[?\u0005d\u0017Fz\beEU|\u0012x\u0013]k\u001f*EW~\n}\u0007U|\rbEC~\u000feERp\u00141\nZz"};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        messages = decoded;
    }
}

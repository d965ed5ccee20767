package com.apptimize;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The SDK's context: the application, its settings, dispatchers and data source, and where errors and
 * internal events go. One is made at setup and handed to every part that needs it.
 */
public class AppContext {
    public static boolean debug;

    private static final String TAG = AppContext.class.getSimpleName();

    private final Context context;
    private final Scheduler scheduler;
    private final DataSource dataSource;
    private final EventRouter eventRouter;
    private final Thread ownerThread;
    private volatile ExperimentController controller;

    public AppContext(Context context, Scheduler scheduler, DataSource dataSource, EventRouter eventRouter) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.scheduler = scheduler;
        this.dataSource = dataSource;
        this.eventRouter = eventRouter;
        this.ownerThread = Thread.currentThread();
    }

    public Context getContext() {
        return context;
    }

    /** Where internal events and errors are tracked once the engine exists. */
    public void setController(ExperimentController controller) {
        this.controller = controller;
    }

    public SettingsStore getSettings() {
        return SettingsStore.getInstance();
    }

    public TaskDispatcher getDispatcher() {
        return TaskDispatcher.getInstance();
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public EventRouter getEventRouter() {
        return eventRouter;
    }

    public AppContext getPlatform() {
        return this;
    }

    public AppContext getReporter() {
        return this;
    }

    public AppContext getErrorReporter() {
        return this;
    }

    public AppContext getEventRecorder() {
        return this;
    }

    public AppContext getEventTracker() {
        return this;
    }

    public AppContext getThreadChecker() {
        return this;
    }

    public AppContext getEventLogger() {
        return this;
    }

    /** Tracks an internal event with its data. */
    public void logEvent(EventType type, Map<String, String> data) {
        trackInternal(type.name(), new HashMap<String, Object>(data));
    }

    public void logEvent(EventType type) {
        trackInternal(type.name(), null);
    }

    public AppContext getThreadGuard() {
        return this;
    }

    /** Whether the SDK runs: its engine, once there is one, has not been shut down. */
    public boolean isActive() {
        ExperimentController engine = controller;
        return engine == null || !engine.shutDown;
    }

    public AppContext getDiagnostics() {
        return this;
    }

    /** This run of the SDK, as DebugLogger tags its records. */
    public AppContext getSession() {
        return this;
    }

    /** The id of this run: the process id. */
    public int getId() {
        return android.os.Process.myPid();
    }

    /** Logs a diagnostic error (hook set-up and the like). */
    public void logError(String tag, String message, String detail) {
        Logger.error(tag, message + ": " + detail);
    }

    /** Logs a diagnostic message. */
    public void logMessage(String message) {
        Logger.debug(TAG, message);
    }

    /** The app's version as "versionName versionCode", which a stored state is compared against. */
    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " " + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void execute(Executor executor, Task task) {
        executor.execute(task);
    }

    /** Throws when checks are on and the caller is not on the thread that made this context. */
    public void check() {
        if (DebugConfig.checksEnabled && Thread.currentThread() != ownerThread) {
            throw new IllegalStateException(Thread.currentThread().getName());
        }
    }

    /** Reports an error, or an internal event with its details, to the log and the event stream. */
    public void report(Object code, Object detail) {
        Logger.warn(TAG, code + ": " + detail);
        Map<String, Object> params = new HashMap<>();
        params.put("detail", String.valueOf(detail));
        trackInternal(String.valueOf(code), params);
    }

    public void record(EventType type) {
        trackInternal(type.name(), null);
    }

    public void track(EventType type) {
        trackInternal(type.name(), null);
    }

    private void trackInternal(String name, Map<String, Object> params) {
        ExperimentController engine = controller;
        if (engine != null) {
            engine.trackCustomEvent(name, EventType.INTERNAL, params);
        }
    }
}

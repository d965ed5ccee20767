package com.apptimize;

import android.app.Activity;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityStateTracker implements ActivityStateSource {
    private static final String tag;
    private static final String[] messages;

    // Decodes the string constants.
    static {
        String[] values = new String[2];
        String[] target = values;
        int slot = 0;
        String encoded = "7fKqs\u0012s\u0019gf\u0019zIqv";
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
                                mask = 118;
                                break;
                            case 1:
                                mask = 10;
                                break;
                            case 2:
                                mask = 57;
                                break;
                            case 3:
                                mask = 20;
                                break;
                            default:
                                mask = 18;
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
                            messages = values;
                            tag = ActivityStateTracker.class.getSimpleName();
                            break decode;
                        default:
                            target[slot] = decoded;
                            target = values;
                            slot = 1;
                            encoded = "0cKgfVkZ`{\u0000cMm2\u0005~Xff\u0013n";
                            step = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    private List<ListenerHolder> listeners = new CopyOnWriteArrayList<>();
    private Set<Activity> activities;
    private Watchdog scheduler;
    private AppState state;
    private final ConfigCache sink;


    public ActivityStateTracker(LifecycleSource lifecycleSource, AppContext appContext, final ConfigCache sink) {
        boolean flag = Flags2.enabled;
        this.activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
        scheduler = appContext.getScheduler().create(new StopWatchdogTask(this));
        state = AppState.IDLE;
        this.sink = sink;

        if (lifecycleSource != null) {
            lifecycleSource.addListener(new ActivityCallbackAdapter(this, null));
        }
        if (DebugFlags.toggled) {
            Flags2.enabled = !flag;
        }
    }

    @Override
    public void addListener(ActivityHook listener) {
        final ListenerHolder holder = new ListenerHolder(sink, listener);
        listeners.add(holder);
    }

    @Override
    public synchronized boolean isResumed() {
        return state == AppState.IDLE;
    }

    final void notifyForeground() {
        boolean changed = false;

        synchronized (this) {
            if (state == AppState.STOPPING) {
                state = AppState.IDLE;
                changed = true;
                if (Flags2.enabled) {
                    return;
                }
            }
        }

        if (changed) {
            for (ActivityHook listener : listeners) {
                listener.onForeground();
                if (Flags2.enabled) {
                    return;
                }
            }
        }
    }

    private synchronized void scheduleStop() {
        if (state != AppState.STOPPING && state != AppState.IDLE) {
            state = AppState.STOPPING;
            scheduler.schedule(600L);
        } else {
            Logger.info(tag, messages[0]);
        }
    }

    private void notifyActivityAttached(Activity activity) {
        boolean flag = Flags2.enabled;
        boolean dispatch = false;

        synchronized (this) {
            switch (state) {
                case IDLE:
                    Logger.info(tag, messages[1]);
                    if (!flag) {
                        state = AppState.STARTED;
                        dispatch = true;
                    }
                    break;
                case INITIAL:
                    state = AppState.STARTED;
                    if (flag) {
                        dispatch = true;
                    }
                    break;
                case STOPPING:
                    state = AppState.STARTED;
                    dispatch = true;
                    break;
                default:
                    break;
            }
        }

        if (dispatch) {
            for (ActivityHook listener : listeners) {
                listener.onActivityResumed(activity);
                if (flag) {
                    return;
                }
            }
        }
    }

    final void trackActivity(Activity activity) {
        boolean first = false;
        synchronized (this) {
            first = activities.isEmpty();
            activities.add(activity);
        }
        if (first) {
            notifyActivityAttached(activity);
        }
    }

    private void untrackActivity(Activity activity) {
        boolean last = false;
        synchronized (this) {
            if (!activities.contains(activity)) {
                return;
            }

            activities.remove(activity);
            last = activities.isEmpty();
        }

        if (last) {
            scheduleStop();
        }
    }

    static void access$300(ActivityStateTracker tracker, Activity activity) {
        tracker.untrackActivity(activity);
    }

}

package com.apptimize;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleDispatcher {
    private static final String[] strings;
    static final String TAG = Flags2.class.getSimpleName();
    private List<ViewEventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean warned = false;

    static {
        // Decode the string table.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public LifecycleDispatcher(ClassLoader classLoader) {
        boolean debugFlag = Flags2.debugFlag;
        if (!MethodHooks.isAvailable()) {
            Logger.warn(TAG, String.format(strings[12]));
            return;
        }
        boolean loaded = false;
        for (String className : new String[]{strings[11], strings[10]}) {
            try {
                registerCallbacks(classLoader.loadClass(className));
                loaded = true;
            } catch (ClassNotFoundException e) {
                if (!loaded && !className.equals(strings[8])) {
                    warnOnce();
                    Logger.debugThrowable(TAG, strings[9] + className, e);
                }
            }
            if (debugFlag) {
                return;
            }
        }
    }

    private void registerCallbacks(Class<?> cls) {
        try {
            MethodHooks.hookWithArgument(Reflection.findMethod(cls, strings[4], Activity.class), new ActivityAttachHook(this));
            MethodHooks.hook(Reflection.findMethod(cls, strings[6], new Class[0]), new ResumeHook(this));
            MethodHooks.hook(Reflection.findMethod(cls, strings[5], new Class[0]), new PauseHook(this));
            MethodHooks.hook(Reflection.findMethod(cls, strings[7], new Class[0]), new ResetHook(this));
        } catch (NoSuchMethodException e) {
            warnOnce();
            Logger.warnThrowable(TAG, strings[3], e);
        }
    }

    final void hookOnCreateView(Object obj) {
        try {
            MethodHooks.hook(Reflection.findMethod(obj.getClass(), strings[1], LayoutInflater.class, ViewGroup.class, Bundle.class), new CreateViewHook(this));
        } catch (NoSuchMethodException e) {
            warnOnce();
            Logger.warnThrowable(TAG, strings[0], e);
        }
    }

    private void warnOnce() {
        if (!this.warned) {
            Logger.info(TAG, strings[2]);
            this.warned = true;
        }
    }

    private void dispatchActivity(Object obj, Activity activity) {
        boolean debugFlag = Flags2.debugFlag;
        for (ViewEventListener viewEventListener : this.listeners) {
            viewEventListener.onActivityAttached(obj, activity);
            if (debugFlag) {
                return;
            }
        }
    }

    private void dispatchReset(Object obj) {
        boolean debugFlag = Flags2.debugFlag;
        for (ViewEventListener viewEventListener : this.listeners) {
            viewEventListener.onDetached(obj);
            if (debugFlag) {
                return;
            }
        }
    }

    final void dispatchResume(Object obj) {
        boolean debugFlag = Flags2.debugFlag;
        for (ViewEventListener viewEventListener : this.listeners) {
            viewEventListener.onAttached(obj);
            if (debugFlag) {
                return;
            }
        }
    }

    final void dispatchPause(Object obj) {
        boolean debugFlag = Flags2.debugFlag;
        for (ViewEventListener viewEventListener : this.listeners) {
            viewEventListener.onViewDetached(obj);
            if (debugFlag) {
                return;
            }
        }
    }

    private void dispatchView(Object obj, View view) {
        boolean debugFlag = Flags2.debugFlag;
        for (ViewEventListener viewEventListener : this.listeners) {
            viewEventListener.onViewAttached(obj, view);
            if (debugFlag) {
                return;
            }
        }
    }

    public void addListener(ViewEventListener viewEventListener) {
        this.listeners.add(viewEventListener);
    }
}

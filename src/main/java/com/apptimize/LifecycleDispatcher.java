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
    static final String TAG = LifecycleDispatcher.class.getSimpleName();
    private List<ViewEventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean warned = false;

    static {
        // Decode the string table.
        String[] encoded = {"qt\u001d\"5\u0012u\u0007:qZt\u0007%q]u+<4So\r\u00188Wl", "]u+<4So\r\u00188Wl", "ti\t)<Wu\u001c=qSi\rn?]oH($^w\u0011n%@z\u000b%4V", "qt\u001d\"5\u0012u\u0007:qZt\u0007%qFs\rn7@z\u000f#4\\oH\"8T~\u000b72^~", "]u):%Sx\u0000", "]u8/$A~", "]u:+\"Gv\r", "]u,+%Sx\u0000", "Su\f<>[\u007f\u0010`7@z\u000f#4\\oF/!B5.<0Uv\r %", "ti\t)<Wu\u001cn2^z\u001b=q\\t\u001cn7]n\u0006*k\u0012", "Su\f<>[\u007f\u0010`7@z\u000f#4\\oF/!B5.<0Uv\r %", "Su\f<>[\u007fF/!B5.<0Uv\r %", "\u007f~\u001c&>V;\u0000!>YhH/#W;\u0006!%\u0012z\u001e/8^z\n\"4\t;\u000e<0Uv\r %A;\t<4\u0012u\u0007:qFi\t-:W\u007f"};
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

    final void dispatchActivity(Object obj, Activity activity) {
        boolean debugFlag = Flags2.debugFlag;
        for (ViewEventListener viewEventListener : this.listeners) {
            viewEventListener.onActivityAttached(obj, activity);
            if (debugFlag) {
                return;
            }
        }
    }

    final void dispatchDetach(Object obj) {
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

    final void dispatchView(Object obj, View view) {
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

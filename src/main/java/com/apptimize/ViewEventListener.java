/*
 * Callback contract for attach and detach events; each passes an object, plus the view or activity
 * involved where there is one.
 */
package com.apptimize;

import android.app.Activity;
import android.view.View;

public interface ViewEventListener {
    void onViewAttached(Object object, View view);
    void onViewDetached(Object object);
    void onAttached(Object object);
    void onDetached(Object object);
    void onActivityAttached(Object object, Activity activity);
}

package com.apptimize;

import android.app.Activity;
import android.view.View;

public interface ViewEventListener {
    void onViewAttached(Object viewId, View view);
    void onViewDetached(Object viewId);
    void onAttached(Object viewId);
    void onDetached(Object viewId);
    void onActivityAttached(Object viewId, Activity activity);
}

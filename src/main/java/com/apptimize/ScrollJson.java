/*
 * JSONObject holding a view's scroll offsets under scrollX and scrollY, read once at construction,
 * so later scrolling does not change the stored values.
 */
package com.apptimize;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class ScrollJson extends JSONObject {
    final ViewCollector collector;
    final View view;
    ScrollJson(ViewCollector collector, View view) throws JSONException {
        super();
        this.collector = collector;
        this.view = view;

        put("scrollX", view.getScrollX());
        put("scrollY", view.getScrollY());
    }

}

package com.apptimize;

import android.view.View;

import org.json.JSONObject;

/**
 * The optional first entry of a change list, {"hidden": true}: hides the views the path matches (put back like
 * any other change). Without it the entry changes nothing.
 */
class SpecialAction extends PropertyChange {
    private static final String HIDDEN = "hidden";

    SpecialAction(JSONObject json) {
        // json may be null. Without "hidden": true the change gets type UNSUPPORTED, so its GONE
        // value goes unused.
        super("visibility", json != null && json.optBoolean(HIDDEN) ? PropertyType.INTEGER : PropertyType.UNSUPPORTED,
                Integer.valueOf(View.GONE));
    }

    /**
     * Only the key's presence counts, so {"hidden": false} is still the special first entry, one
     * that hides nothing.
     */
    static boolean isSpecial(JSONObject json) {
        return json != null && json.has(HIDDEN);
    }
}

package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class EnvironmentInfo extends JSONObject {
    final StartupCallback callback;
    private static final String jsonKey;

    // Decodes the string constant.
    static {
        char[] chars = "z4\u0007O$p4\u001cC8k".toCharArray();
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
                            mask = 31;
                            break;
                        case 1:
                            mask = 90;
                            break;
                        case 2:
                            mask = 113;
                            break;
                        case 3:
                            mask = 38;
                            break;
                        default:
                            mask = 86;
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
                jsonKey = decoded;
                break;
            }
            state = 0;
        }
    }

    EnvironmentInfo(StartupCallback callback) throws JSONException {
        this.callback = callback;
        put(jsonKey, callback.sync.environmentName);
    }
}

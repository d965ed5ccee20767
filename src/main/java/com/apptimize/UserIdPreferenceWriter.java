/*
 * Holds a user id and writes it into a SharedPreferences editor when asked. It uses a key that the
 * static initializer builds once, at class load, by unmasking a fixed string one character at a
 * time.
 */
package com.apptimize;

import android.content.SharedPreferences;

final class UserIdPreferenceWriter implements PrefsWriter {
    final static String key;

    // Decodes the string constant.
    static {
        char[] chars = "$*GH>(3MY\b0)RN\b,>".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        // The state flag alternates: 1 checks whether every character is done, and 0 unmasks the
        // character at index, then advances.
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
                    // The mask cycles with index modulo 5, so the character at index 7 uses 7 % 5
                    // = 2 and is XORed with 55.
                    switch (index % 5) {
                        case 0:
                            mask = 69;
                            break;
                        case 1:
                            mask = 90;
                            break;
                        case 2:
                            mask = 55;
                            break;
                        case 3:
                            mask = 60;
                            break;
                        default:
                            mask = 87;
                            break;
                    }
                    work[position] = (char) (c ^ mask);
                    index++;
                    // limit is nonzero for any non-empty string, so each pass of this loop handles
                    // exactly one character.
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
                // Interning gives the finished key a single shared String instance.
                String decoded = new String(buffer).intern();
                key = decoded;
                break;
            }
            state = 0;
        }
    }

    final String userId;

    UserIdPreferenceWriter(String userId) {
        this.userId = userId;
    }

    @Override
    public void writePrefs(SharedPreferences prefs, SharedPreferences.Editor e) {
        // Only stages the value on the editor; nothing here applies or commits it.
        e.putString(key, userId);
    }
}

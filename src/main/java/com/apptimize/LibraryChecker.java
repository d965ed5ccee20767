package com.apptimize;

import android.view.View;

public class LibraryChecker {
    private static final String TAG;
    private static final String[] strings;

    static {
        // Decode the string table.
        String[] encoded = {"5\u0017T7M=\u001dHkP1\u001aI&N1\u000bF,G#WG,F3\u001cDkp1\u001aI&N1\u000bf,G#", "\u0006\u001cS<A8\u001cB\u0013K1\u000e\u0010#M!\u0017T", "5\u0017T7M=\u001dHkP1\u001aI&N1\u000bF,G#WG,F3\u001cDkp1\u001aI&N1\u000bf,G#"};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        TAG = LibraryChecker.class.getSimpleName();
    }

    private static void checkLibrary(AppContext environment) {
        try {
            Class.forName(strings[0]);
            Logger.debug(TAG, strings[1]);
        } catch (ClassNotFoundException e) {
            environment.getEventRecorder().record(EventType.MISSING_CLASS);
        }
    }

    public LibraryChecker(AppContext environment) {
        checkLibrary(environment);
    }

    public static boolean hasMarker(View view) {
        return Reflection.isInstanceOf(view, strings[2]);
    }
}

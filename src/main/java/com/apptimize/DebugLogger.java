package com.apptimize;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * DebugLogger logs JSON-encoded data to a file.
 * 
 */
public class DebugLogger {
    private final static String[] STRINGS = {
        decode("gW6#$\u0003^;1$J\\3v'JA54/FV"),
        decode("F\\79'F@'"),
        decode("PF55(w@55&"),
        decode("MS93"),
        decode("NW'%\"DW"),
        decode("PF55(w@55&"),
        decode("MG8:"),
        decode("PW7$&W"),
        decode("SS'%4L@0"),
        decode("gW6#$\u0003^;1cT@=\"&Q\u0012"),
        decode("\u0019\u0012"),
        decode("`]!:'\u0003\\;\"cT@=\"&\u0003V146D\u0012&3 L@0v"),
        decode(")"),
        decode("gW6#$\u0003^;1cPW'%*L\\t"),
        decode("\u0019\u0012"),
        decode("gW6#$\u0003^;1cG[&3 W]&/y\u0003"),
        decode("\u0003E&?7J\\3v7L\u0012"),
        decode("`]!:'\u0003\\;\"cLB18cWZ1v'FP!1cO]3"),
        decode("vf\u0012{{"),
        decode("BB$\"*N[.3nGW6#$\r^;1"),
        decode("MG8:"),
        decode("SS'%4L@0"),
        decode("PF55(w@55&")
    };

    private final static String tag = DebugLogger.class.getSimpleName();

    private static AppContext sessionInfo;
    private static Context context;
    private static boolean enabled;
    private static OutputStreamWriter writer;
    private static int eventCounter;
    private static int sessionId;

    public static void init(AppContext sessionInfo, Context context) {
        if (!BuildConfig.DEBUG_LOGGING)
            return;
        DebugLogger.sessionInfo = sessionInfo;
        DebugLogger.context = context;
    }
    
    public static void enable() {
        enabled = true;
    }
    
    public static synchronized void disable() {
        logStackTrace(STRINGS[0]);
        enabled = false;
        if (writer == null)
            return;
        try {
            writer.close();
        } catch (IOException ignored) {
        } finally {
            writer = null;
        }
    }
    
    public static void logValueSafe(String origin, Object value) {
        if (!BuildConfig.DEBUG_LOGGING || !enabled)
            return;

        String valueString = STRINGS[6];
        if (value != null)
            valueString = value.toString();
        if (valueString.contains(STRINGS[8])  || valueString.contains(STRINGS[7])) {
            return;
        }

        try {
            writeJson("", new JSONObject().put(origin, valueString));
        }
        catch (JSONException e) {
            writeJson("", new JSONObject());
        }

    }

    public static void logValue(String origin, Object value) {
        if (!BuildConfig.DEBUG_LOGGING || !enabled)
            return;

        String valueString = STRINGS[20];
        if (value != null)
            valueString = value.toString();
        if (valueString.contains(STRINGS[21]))
            return;

        try {
            writeJson("", new JSONObject().put(origin, valueString).put(STRINGS[22], Arrays.toString(Thread.currentThread().getStackTrace())));
        }
        catch (JSONException e) {
            writeJson("", new JSONObject());
        }
    }
    
    public static void logStackTrace(String msg) {
        if (!BuildConfig.DEBUG_LOGGING || !enabled)
            return;
        try {
            writeJson("", new JSONObject().put(STRINGS[4], msg).put(STRINGS[5], Arrays.toString(Thread.currentThread().getStackTrace())));
        }
        catch (JSONException e) {
            writeJson("", new JSONObject());
        }
    }

    public static void logList(String name, List<ViewPathChange> list) {
        if (!BuildConfig.DEBUG_LOGGING || !enabled)
            return;
        try {
            JSONArray encoded = new JSONArray();
            for (ViewPathChange encoder : list) {
                encoded.put(encoder.toJson());
            }

            JSONObject json = new JSONObject()
                .put(STRINGS[3], name)
                .put(STRINGS[2], Arrays.toString(Thread.currentThread().getStackTrace()))
                .put(STRINGS[1], encoded);

            writeJson("", json);
        } catch (JSONException e) {
            writeJson("", new JSONObject());
        }
    }

    public static synchronized void writeJson(String id, JSONObject json) {
        if (!BuildConfig.DEBUG_LOGGING || !enabled)
            return;
        try {
            if (context == null)
                return;
            if (writer == null) {
                try {
                    Logger.debug(tag, STRINGS[15] + context.getFilesDir().getAbsolutePath());
                    File logFile = new File(context.getFilesDir().getAbsolutePath(), STRINGS[19]);
                    writer = new OutputStreamWriter(new FileOutputStream(logFile, true), STRINGS[18]);
                    System.out.println(STRINGS[9] + writer + STRINGS[16] + logFile);
                    sessionId = sessionInfo.getSession().getId();
                    logStackTrace(STRINGS[13] + sessionId);
                } catch (Exception e) {
                    Logger.e(tag, STRINGS[17], e);
                }
            }
            if (writer == null)
                return;

            String[] lines = json.toString(4).split(STRINGS[12]);
            for (int i=0; i<lines.length; i++) {
                String line = id + sessionId + eventCounter++ + STRINGS[10] + lines[i];
                if (writer != null) {
                    try {
                        writer.write(line + "\n");
                    } catch (Exception ignored) {
                    }
                }
            }

            if (writer != null) {
                try {
                    writer.flush();
                } catch (Exception ignored) {
                }
            }
        } catch (JSONException e) {
            Logger.e(tag, STRINGS[11] + id + STRINGS[14] + json, e);
        }
    }

    // Stored strings are XOR-masked with a repeating five-value pattern.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 86;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
}

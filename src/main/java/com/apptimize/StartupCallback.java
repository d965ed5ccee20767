package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class StartupCallback {
    final ApptimizeSync sync;
    private static final String[] logMessages = new String[15];
    static {
        // Strings are stored obfuscated and decoded with a rotating five-value XOR key
        String[] encoded = {
                "\u000e\u001ee}\u0018m\u001f\u007fe\\/\u0004y}\u0018m\u0005xt\\?\u0014qu\u0005m\u001cub\u000f,\u0016u", "?\u0014qu\u0005", ",\u001ftc\u0013$\u0015", "9\b`t", ">\u0014de\u0015#\u0016c",
                ",\u0001`Z\u00194", ">\u0015{G\u0019?\u0002y~\u0012", "\u001e\u0014~u\u0015#\u00160e\u0014(Qtp\u000f%\u0013\u007fp\u000e)Qce\u001d?\u00050c\u0019<\u0004ub\bwQ", ")\u0014fx\u001f(", "%\u0014|}\u0013",
                "9\b`t", "=\u001dqe\u001a\"\u0003}", "\u000e\u001ee}\u0018m\u001f\u007fe\\/\u0004y}\u0018m\u0005xt\\)\u0010cy\u001e\"\u0010bu\\>\u0005qc\bm\u0003u`\t(\u0002d", ")\u0014fx\u001f(8t", "\u0019\u0019u1\u0018,\u0002xs\u0013,\u0003t1\u000f(\u0002cx\u0013#Qvp\u0015!\u0014t"
        };
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (
                        chars[position] ^ (
                                (position % 5) == 0 ? 77 :
                                (position % 5) == 1 ? 113 :
                                (position % 5) == 2 ? 16 :
                                (position % 5) == 3 ? 17 : 124)
                );
            }
            logMessages[index] = new String(chars).intern();
        }
    }

    StartupCallback(final ApptimizeSync sync) {
        this.sync = sync;
    }

    public void sendStartupRequest() {
        JSONObject startRequest = new JSONObject();
        try {
            startRequest.put(logMessages[10], logMessages[9]);
            startRequest.put(logMessages[6], ErrorFormatter.getVersionName());
            startRequest.put(logMessages[11], logMessages[2]);
            startRequest.put(logMessages[13], sync.deviceId);
            startRequest.put(logMessages[5], sync.sdkKey);
            startRequest.put(logMessages[8], AppUtils.buildDeviceInfo(sync.config.getContext(), AppUtils.isDebuggable(sync.config.getContext(), sync.config)));
            startRequest.put(logMessages[4], new EnvironmentInfo(this));
        } catch (JSONException ex) {
            Logger.error(ApptimizeSync.TAG, logMessages[12], ex);
            return;
        }
        Logger.verbose(ApptimizeSync.TAG, logMessages[7] + startRequest.toString());
        sync.transport.send(startRequest);
        JSONObject payload = new JSONObject();
        try {
            payload.put(logMessages[3], logMessages[1]);
        } catch (JSONException ex) {
            Logger.error(ApptimizeSync.TAG, logMessages[0], ex);
            return;
        }
        sync.transport.send(payload);
        sync.sendVariables();
        sync.sendKeys();
        Lifecycle.attach(sync.transport);
    }

    public void onSessionFailed() {
        Logger.warn(ApptimizeSync.TAG, logMessages[14]);
        sync.setStarted(false);

        Lifecycle.detach();

        if (sync.listener != null) {
            sync.listener.onFailed();
        }
    }

    public void onSessionResponse(final JSONObject message) {
        sync.handleMessage(message, sync.config);
    }
}

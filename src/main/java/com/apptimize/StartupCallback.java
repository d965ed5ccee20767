package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class StartupCallback implements SessionCallback {
    final ApptimizeSync sync;
    private static final String[] logMessages = new String[15];
    static {
        // Strings are stored obfuscated and decoded with a rotating five-value XOR key
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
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

    private StartupCallback(final ApptimizeSync sync) {
        this.sync = sync;
    }

    @Override
    public void sendStartupRequest() {
        JSONObject startRequest = new JSONObject();
        try {
            startRequest.put(logMessages[10], logMessages[9]);
            startRequest.put(logMessages[6], ErrorFormatter.format());
            startRequest.put(logMessages[11], logMessages[2]);
            startRequest.put(logMessages[13], sync.deviceId);
            startRequest.put(logMessages[5], sync.sdkKey);
            startRequest.put(logMessages[8], new StartupDetails(this));
            startRequest.put(logMessages[4], new StartupSettings(this));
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

    @Override
    public void onSessionFailed() {
        Logger.warn(ApptimizeSync.TAG, logMessages[14]);
        sync.setStarted(false);

        Lifecycle.detach();

        if (sync.listener != null) {
            sync.listener.onFailed();
        }
    }

    @Override
    public void onSessionResponse(final JSONObject message) {
        sync.handleMessage(message, sync.config);
    }
}

package com.apptimize;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class ConnectionResponseHandler implements ResponseCallback<JSONObject> {
    final ConnectionOwner owner;

    ConnectionResponseHandler(ConnectionOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response, HttpURLConnection connection) {
        if (keymap[4].equals(response.optString(keymap[5]))) {
            this.owner.parent.outer.verified.set(true);
            Logger.info(LogTags.HTTP, keymap[3]);
            return;
        }

        Logger.warn(LogTags.HTTP, keymap[2] + response.toString());
    }

    @Override
    public void onRetry() {
        Logger.debug(LogTags.HTTP, keymap[0]);
    }

    @Override
    public void onError() {
        Logger.debug(LogTags.HTTP, keymap[6]);
    }

    @Override
    public void onWarning() {
        Logger.verbose(LogTags.HTTP, keymap[1]);
    }

    // Messages are stored XOR-encoded and decoded once when the class loads.
    private static final String[] keymap;

    static {
        String[] encoded = {
                "", "", "", "", "", "", ""
        };
        keymap = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            keymap[index] = decode(encoded[index]);
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 113;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        return new String(chars).intern();
    }
}

package com.apptimize;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class ConnectionResponseHandler implements ResponseCallback<JSONObject> {
    final ConnectionOwner owner;

    ConnectionResponseHandler(ConnectionOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response, HttpURLConnection connection) {
        if (keymap[4].equals(response.optString(keymap[5]))) {
            this.owner.verified.set(true);
            Logger.info(LogTags.HTTP, keymap[3]);
            return;
        }

        Logger.warn(LogTags.HTTP, keymap[2] + response.toString());
    }

    @Override
    public void onRejected() {
        Logger.debug(LogTags.HTTP, keymap[0]);
    }

    @Override
    public void onFailure() {
        Logger.debug(LogTags.HTTP, keymap[6]);
    }

    @Override
    public void onNotModified() {
        Logger.verbose(LogTags.HTTP, keymap[1]);
    }

    // Messages are stored XOR-encoded and decoded once when the class loads.
    private static final String[] keymap;

    static {
        String[] encoded = {
                ".\rlQ|\u001f\u0017\u007f\u0014}Z\u0017l\u001bj\u0019\u0011l\u0015/\u000e\rlQ}\u001f\u0014|\u0014|\u000e", "4\n}Qb\u0015\u0001`\u0017f\u001f\u0001", ".\rlQ|\u001f\u0017\u007f\u0014}Z\u0001`\u0015/\u0014\n}Q{\u001b\u000elQ{\u0012\u0000)\u0004\u007f\u0016\nh\u00155Z", ".\rlQ|\u001f\u0017\u007f\u0014}Z\u0011f\u001edZ\u0011a\u0014/\u000f\u0015e\u001en\u001e", "\u0015\u000e", "\t\u0011h\u0005z\t", ".\rlQ}\u001f\u0014|\u0014|\u000eEo\u0010f\u0016\u0000m"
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

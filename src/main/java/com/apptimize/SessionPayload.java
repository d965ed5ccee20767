package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class SessionPayload extends JSONObject {

    final DeviceContext deviceContext;
    private static final String[] jsonKeys = new String[3];
    static {
        // Keys are stored obfuscated and decoded with a rotating five-value XOR key
        String[] encoded = { "O\r}\u00155", "]\re\u0001", "W\r|\u0005" };
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (
                        chars[position] ^ (
                                (position % 5) == 0 ? 57 :
                                (position % 5) == 1 ? 108 :
                                (position % 5) == 2 ? 17 :
                                (position % 5) == 3 ? 96 : 80)
                );
            }
            jsonKeys[index] = new String(chars).intern();
        }
    }

    SessionPayload(final DeviceContext deviceContext) throws JSONException {
        super();
        this.deviceContext = deviceContext;
        this.put(jsonKeys[1], ViewPathChange.encode(this.deviceContext.data));
        this.put(jsonKeys[2], this.deviceContext.name);
        this.put(jsonKeys[0], this.deviceContext.value);
    }
}

/*
 * Builds a three-entry JSON object from a Payload when it is constructed. The entries are the
 * encoded data, the id and the name, each under a key string that is decoded once when the class
 * loads. When Config2.enabled is set, each construction also increments the shared
 * Segment.counter.
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class EncodedPayload extends JSONObject {

    private static final String[] keys = new String[] { decode("\u001ckn7"), decode("\u0016kw3"), decode("\u001bn") };

    final Payload owner;

    EncodedPayload(Payload payload) throws JSONException {
        super();
        owner = payload;
        // Any JSONException from encoding or from put escapes the constructor, so no partly built
        // object is handed back.
        put(keys[1], ViewPathChange.encode(owner.data));
        put(keys[2], owner.id);
        put(keys[0], owner.name);
        if (Config2.enabled) {
            Segment.counter++;
        }
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(final String s) {
        final int[] key = { 114, 10, 3, 82, 46 };
        final char[] chars = s.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}

package com.apptimize;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

class ContextValueSource extends Criterion {
    private static final String[] STRINGS = {
        decode("@\f4q\u0000B\n\""),
        decode("e\u0010(t\u0015@\u0011)u\u0000T^>o\u0006_\u001a2o\u0002\u0010\u00175!\u0011X\u001b{b\nX\u0011)uEe,\u0017"),
        decode("}\u001f7g\nB\u0013>eES\u00113n\u0017D^\u000eS)")
    };

    private String key;

    public ContextValueSource(String key) {
        super(null);
        this.key = key;
    }

    @Override
    public Object resolve(ConfigSnapshot config) {
        Object result = null;

        if (config.getGroups() != null && !config.getGroups().isEmpty()) {
            try {
                String userGroupKey = Condition.buildUrl(config.getContext().getProperties().get(key), config.getExtras(), config.getVersion());
                result = config.getGroups().get(userGroupKey);
            } catch (MalformedURLException e) {
                Logger.warn(Condition.TAG, STRINGS[2], e);
            } catch (UnsupportedEncodingException e) {
                Logger.warn(Condition.TAG, STRINGS[1], e);
            }
        }

        return result;
    }

    @Override
    public void clearState() {
        /* No impl */
    }

    @Override
    public void writeTo(JSONObject json) throws JSONException {
        if (key != null && !"".equals(key)) {
            json.put(STRINGS[0], key);
        }
    }

    // Stored strings are XOR-masked with a repeating five-value pattern.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}

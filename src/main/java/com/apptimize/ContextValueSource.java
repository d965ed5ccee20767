package com.apptimize;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

class ContextValueSource extends Criterion {
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode("")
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
                String userGroupKey = Condition.buildUrl((String) config.getContext().getProperties().get(key), config.getExtras(), config.getVersion());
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

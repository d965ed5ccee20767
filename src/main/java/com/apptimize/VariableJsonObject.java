package com.apptimize;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

class VariableJsonObject
        extends JSONObject {

    final ApptimizeSync sessionManager;
    final ApptimizeVar apptimizeVar;
    final String type;
    final Object defaultValue;

    @SneakyThrows
    VariableJsonObject(final ApptimizeSync sessionManager,
                       final ApptimizeVar apptimizeVar,
                       final String type,
                       final Object defaultValue) {
        boolean flag = ApptimizeSync.flag;
        this.sessionManager = sessionManager;
        this.apptimizeVar = apptimizeVar;
        this.type = type;
        this.defaultValue = defaultValue;

        put(keys[0], VarFields.nameOf(apptimizeVar));
        put(keys[2], type);
        if (VarFields.elementTypeOf(apptimizeVar) != null) {
            put(keys[5], VarFields.elementTypeOf(apptimizeVar));
        }
        if (defaultValue == null) {
            put(keys[1], NULL);
            if (!flag) {
                return;
            }
        }
        if (keys[8].equals(type)) {
            put(keys[3], new JSONArray((List) defaultValue));
            if (!flag) {
                return;
            }
        }
        if (keys[7].equals(type)) {
            Map defaultValueMap = (Map) defaultValue;
            JSONObject defaultValueJson = new JSONObject();
            for (Object o : defaultValueMap.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (entry.getValue() != null) {
                    defaultValueJson.put((String) entry.getKey(), entry.getValue());
                    if (flag) {
                        defaultValueJson.put((String) entry.getKey(), NULL);
                    }
                } else {
                    defaultValueJson.put((String) entry.getKey(), NULL);
                }
                if (flag) {
                    break;
                }
            }
            put(keys[4], defaultValueJson);
            if (!flag) {
                return;
            }
        }
        put(keys[6], defaultValue);

    }

    private static final String[] keys;

    static {
        String[] decoded = new String[9];
        String[] target = decoded;
        int index = 0;
        String encoded = "\t]\fc";
        int step = -1;
        decoding:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int mask;
                        switch (pos % 5) {
                            case 0:
                                mask = 103;
                                break;
                            case 1:
                                mask = 60;
                                break;
                            case 2:
                                mask = 97;
                                break;
                            case 3:
                                mask = 6;
                                break;
                            default:
                                mask = 37;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "\u0013E\u0011c";
                            step = 1;
                            continue decoding;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "\u0003Y\u0007gP\u000bH7gI\u0012Y";
                            step = 2;
                            continue decoding;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "\u0003Y\u0007gP\u000bH7gI\u0012Y";
                            step = 3;
                            continue decoding;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "\u0002P\u0004k@\tH5\u007fU\u0002";
                            step = 4;
                            continue decoding;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "\u0003Y\u0007gP\u000bH7gI\u0012Y";
                            step = 5;
                            continue decoding;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "\u0003U\u0002rL\bR\u0000t\\";
                            step = 6;
                            continue decoding;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "\u0006N\u0013g\\";
                            step = 7;
                            continue decoding;
                        case 7:
                            target[index] = value;
                            keys = decoded;
                            break decoding;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "\u0003Y\u0007gP\u000bH7gI\u0012Y";
                            step = 0;
                            continue decoding;
                    }
                }
                state = 0;
            }
        }
    }
}

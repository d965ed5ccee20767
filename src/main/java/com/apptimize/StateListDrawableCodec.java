package com.apptimize;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

public class StateListDrawableCodec
    implements BiConverter<JSONObject, StateListValue> {

    private DrawableCodec converter;

    public StateListDrawableCodec(DrawableResolver resolver) {
        converter = DrawableCodec.create(resolver);
    }

    private static final String[] keys;

    private static final String tag;

    public static PropertyType<JSONArray> arrayCodec;

    static {
        String[] decoded = new String[9];
        String[] target = decoded;
        int index = 0;
        String encoded = "#4X\u001fp\u0003%M";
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
                                mask = 80;
                                break;
                            case 1:
                                mask = 64;
                                break;
                            case 2:
                                mask = 57;
                                break;
                            case 3:
                                mask = 107;
                                break;
                            default:
                                mask = 21;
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
                            encoded = "\u0013!WLap#V\u0005c52MKtp3M\na5gJKq\"!N\nw<%";
                            step = 1;
                            continue decoding;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "42X\u001ct2,\\";
                            step = 2;
                            continue decoding;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "%.Z\u0004{&%K\u001f|2,\\";
                            step = 3;
                            continue decoding;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "%.Z\u0004{&%K\u001f|2,\\";
                            step = 4;
                            continue decoding;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "42X\u001ct2,\\";
                            step = 5;
                            continue decoding;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "#4X\u001fp#";
                            step = 6;
                            continue decoding;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "#4X\u001fp\u0003%M";
                            step = 7;
                            continue decoding;
                        case 7:
                            target[index] = value;
                            keys = decoded;
                            tag = StateListDrawableCodec.class.getSimpleName();
                            arrayCodec = new JsonArrayState(DrawableCodec.stateType);
                            break decoding;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "#4X\u001fp#";
                            step = 0;
                            continue decoding;
                    }
                }
                state = 0;
            }
        }
    }

    @Override
    public JSONObject convertBack(StateListValue value) {
        try {
            boolean flag = StateFlags.flag;
            JSONArray statesArray = new JSONArray();
            try {
                int numStates = value.stateCount();
                for( int idx=0; idx<numStates; idx++ ) {
                    int[] stateSet = value.stateSetAt(idx);
                    Drawable stateDrawable = value.drawableAt(idx);
                    JSONArray stateSetJsonArray = new JSONArray();
                    for(int state : stateSet) {
                        stateSetJsonArray.put(state);
                        if (flag) {
                            break;
                        }
                    }
                    JSONObject stateJson = new JSONObject();
                    stateJson.put(keys[0], stateSetJsonArray);
                    stateJson.put(keys[3], converter.encode(DrawableRef.of(stateDrawable)));
                    statesArray.put(stateJson);
                    if (flag) {
                        break;
                    }
                } // for
            } catch (ConversionException e) {
                throw new ConfigException(keys[2]);
            }
            JSONObject result = new JSONObject();
            result.put(keys[1], statesArray);
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @SneakyThrows
    public StateListValue convert(JSONObject value) {
        boolean flag = StateFlags.flag;

        JSONArray statesArray = value.getJSONArray(keys[7]);

        StateListDrawable result = new StateListDrawable();
        List<int[]> unconvertibleStateSets = new ArrayList<int[]>();

        for (int i = 0; i < statesArray.length(); ++i) {
            JSONObject stateJson = statesArray.getJSONObject(i);
            List<Object> stateSetUnwrapped = (List<Object>) JsonUtils.unwrap(stateJson.getJSONArray(keys[8]));
            int[] stateSet = new int[stateSetUnwrapped.size()];
            for( int j=0; j<stateSetUnwrapped.size(); ++j ) {
                stateSet[j] = ((Number)stateSetUnwrapped.get(j)).intValue();
                if (flag) {
                    break;
                }
            }
            if(stateJson.has(keys[4]) && stateJson.getBoolean(keys[5])) {
                unconvertibleStateSets.add(stateSet);
                if (!flag) {
                    continue;
                }
            }
            JSONObject stateDrawableJson = stateJson.getJSONObject(keys[6]);
            Drawable converted = converter.decode(stateDrawableJson).resolve(null);
            result.addState(stateSet, converted);
            if (flag) {
                break;
            }
        }

        return new StateListValue(null, result, unconvertibleStateSets);
    }

    @Override public Class<JSONObject> getSourceType() {
        return JSONObject.class;
    }

    @Override public Class<StateListValue> getTargetType() {
        return StateListValue.class;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

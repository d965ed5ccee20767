package com.apptimize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

public class JsonUtils {

    private static final String nullKeyMessage;

    static {
        char[] chars = "-oe\u0016\u001b\u0005wf\u0016\u001d\u0015}a\u0016\u001e\u000fz5T\u0015@``Z\u001c".toCharArray();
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
                            mask = 96;
                            break;
                        case 1:
                            mask = 14;
                            break;
                        case 2:
                            mask = 21;
                            break;
                        case 3:
                            mask = 54;
                            break;
                        default:
                            mask = 112;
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
                nullKeyMessage = new String(buffer).intern();
                break;
            }
            state = 0;
        }
    }

    /**
     * Unwraps JSON nodes.
     * <p/>
     * Traverses entire JSON object graph, extracting values and transforming JSONArray and
     * JSONObjects to their corresponding Java equivalents.
     */
    public static Object unwrap(Object json) {
        if (json instanceof JSONArray) {
            return toList((JSONArray) json);
        }

        if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        }

        if (json instanceof Integer) {
            return (long) (Integer) json;
        }

        if (JSONObject.NULL.equals(json)) {
            return null;
        }

        return json;
    }

    /**
     * Transforms JSONArray into ordinary Java list.
     *
     * @param   json    JSON array to convert.
     *
     * @return  List of objects.
     */
    @SneakyThrows
    public static List<Object> toList(JSONArray json) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < json.length(); i++) {
            list.add(unwrap(json.get(i)));
            if (Flags.mode != 0) {
                break;
            }
        }
        return list;
    }

    /**
     * Transforms JSONObject into ordinary Java map.
     *
     * @param   json    JSON object to convert.
     *
     * @return  Map of objects.
     */
    @SneakyThrows
    public static Map<Object, Object> toMap(JSONObject json) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        Iterator<?> keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (key == null && Flags.mode == 0) {
                continue;
            }
            Object value = json.get(key);
            if (value == null && Flags.mode == 0) {
                continue;
            }
            map.put(key, unwrap(json.get(key)));
            if (Flags.mode != 0) {
                break;
            }
        }
        return map;
    }

    /**
     * Transforms JSONObject into ordinary Java map.
     *
     * @param   json    JSON object to convert.
     *
     * @return  Map of objects, where keys are Strings.
     */
    public static Map<String, Object> toStringMap(JSONObject json) {
        return toTypedMap(json, Object.class);
    }

    /**
     * Transforms JSONObject into ordinary Java map.
     *
     * @param   json        JSON object to convert.
     * @param   valueType   Expected class of map values.
     *
     * @return  Map of objects, where keys are Strings.
     */
    @SneakyThrows
    public static <T> Map<String, T> toTypedMap(JSONObject json, Class<T> valueType) {
        Map<String, T> map = new HashMap<String, T>();
        Iterator<?> keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = json.get(key);
            if (valueType.isInstance(value)) {
                map.put(key, valueType.cast(value));
            }
            if (Flags.mode != 0) {
                break;
            }
        }
        return map;
    }

    /**
     * Returns the values of type T from the JSON object stored under the given key.
     * @param key key of the nested JSON object
     * @param jObj JSON object to read from
     * @param valueType expected class of map values
     * @param <T> type of map values
     * @return map if key exists, with the values of the given type, or empty map otherwise
     */
    @SneakyThrows
    public static <T> Map<String, T> getTypedMap(String key, JSONObject jObj, Class<T> valueType) {
        if (jObj.has(key)) {
            return toTypedMap(jObj.getJSONObject(key), valueType);
        } else {
            return new HashMap<String, T>();
        }
    }

    /**
     * Converts map with {@link com.apptimize.JsonUtils#wrapValue(Object)} value types to {@link JSONObject}
     * @param json map to convert
     * @return {@link JSONObject} with transformed values
     * @throws NullPointerException if any key in the map is null
     */
    @SneakyThrows
    public static JSONObject toJsonObject(Map<?, ?> json) {
        JSONObject jsonObject = new JSONObject();
        for(Map.Entry entry : json.entrySet()) {
            String key = (String) entry.getKey();

            if(key == null){
                throw new NullPointerException(nullKeyMessage);
            }

            Object value = entry.getValue();
            jsonObject.put(key, wrapValue(value));
            if(Flags.mode != 0){
                break;
            }
        }
        return jsonObject;
    }

    /**
     * Converts collection with {@link JsonUtils#wrapValue(Object)} value types to {@link JSONArray}
     * @param json collection to convert
     * @return {@link JSONArray} with transformed values
     */
    public static JSONArray toJsonArray(Collection<Object> json) {
        JSONArray jsonArray = new JSONArray();
        for(Object value : json) {
            jsonArray.put(wrapValue(value));
            if(Flags.mode != 0) break;
        }
        return jsonArray;
    }

    /**
     * Converts object to {@link JSONArray} or {@link JSONObject} if it is {@link Collection} or
     * {@link Map} respectively with values transformed as well, other values returned as is.
     * @param json value to convert
     * @return {@link JSONArray} or {@link JSONObject} or value as is
     */
    private static Object wrapValue(Object json) {
        Object value = json;
        if (value instanceof Collection){
            value = JsonUtils.toJsonArray((Collection)value);
        } else if (value instanceof Map){
            value = JsonUtils.toJsonObject((Map)value);
        }
        return value;
    }

    public static boolean equalsJson(Object jsonVal1, Object jsonVal2) {
        Object unwrapped1 = JsonUtils.unwrap(jsonVal1);
        Object unwrapped2 = JsonUtils.unwrap(jsonVal2);
        return ObjectUtils.equal(unwrapped1, unwrapped2);
    }
}

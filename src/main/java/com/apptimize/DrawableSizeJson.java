package com.apptimize;

import android.graphics.drawable.BitmapDrawable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON object filled by its constructor with a bitmap drawable's intrinsic width and height,
 * stored under two key names that a static initializer unmasks once. The constructor writes both
 * entries right away, so the object is complete once built; the serializer and bitmap are also
 * kept in fields.
 */
class DrawableSizeJson extends JSONObject {
    final BitmapDrawable bitmap;
    final DrawableSerializer outer;
    private static final String[] keys;

    static {
        keys = new String[2];
        keys[0] = decode("]Au/W");
        keys[1] = decode("BMx<W^");
    }

    // Key names are stored XOR-masked and unmasked once on class load
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        do {
            int mask;
            // Each char is XORed with one of five masks chosen by its index modulo 5: index 0 and
            // 5 use 42, and index 7 uses 17 because 7 % 5 = 2. Applying the same XOR again gives
            // back the input.
            switch (index % 5) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    DrawableSizeJson(final DrawableSerializer serializer, final BitmapDrawable bitmap) throws JSONException {
        this.outer = serializer;
        this.bitmap = bitmap;
        // Android reports -1 when a drawable has no intrinsic size, and that value is stored as it
        // is.
        this.put(DrawableSizeJson.keys[0], bitmap.getIntrinsicWidth());
        this.put(DrawableSizeJson.keys[1], bitmap.getIntrinsicHeight());
    }
}

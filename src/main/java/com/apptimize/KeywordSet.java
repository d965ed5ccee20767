/*
 * HashSet filled in its constructor with two decoded strings; callers can still add or remove
 * entries later.
 */
package com.apptimize;

import java.util.HashSet;

final
class KeywordSet extends HashSet<String> {
    private static final String[] keywords = {
            decode(""), decode("")
    };

    KeywordSet() {
        super();
        this.add(keywords[0]);
        this.add(keywords[1]);
    }

    // Reverses the XOR obfuscation of the stored string literals.
    private static String decode(String encoded) {
        // Each char is XORed with one of five keys chosen by its index mod 5. For example, index 7
        // gives 7 % 5 = 2, which selects key 111. Running the same pass twice restores the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}

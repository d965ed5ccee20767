/*
 * Registers one boolean property for CompoundButton widgets. Its two string keys are built once in
 * a static initializer by XOR-decoding literals, and register reads them.
 */
package com.apptimize;

import android.widget.CompoundButton;

public class CompoundButtonRegistrar {

    /**
     * Filled by the static block: the first literal becomes entry 0 and the second entry 1.
     */
    private static final String[] keys;

    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "I*NV\u0014_,Qp\u0018";
        // Step -1 sends the first result through the default case to index 0. Step 0 marks the
        // second literal, whose case stores index 1 and then publishes the array.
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
            // A literal of two or more chars starts at the end check; a shorter one goes straight
            // to the XOR pass.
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
                        // Masks cycle with position mod 5, so chars 0 and 5 share a mask, as do
                        // chars 2 and 7.
                        switch (pos % 5) {
                            case 0:
                                mask = 58;
                                break;
                            case 1:
                                mask = 79;
                                break;
                            case 2:
                                mask = 58;
                                break;
                            case 3:
                                mask = 21;
                                break;
                            default:
                                mask = 124;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        // Here end holds the literal length and is nonzero, so each pass flips one
                        // char and returns to the end check.
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                // Once pos reaches the length, every char has been flipped and the buffer is
                // interned as the result.
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            keys = decoded;
                            break decoding;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "Y'_v\u0017_+";
                            step = 0;
                            continue decoding;
                    }
                }
                state = 0;
            }
        }
    }

    public static void register(Registry registry) {
        // keys[1] names the descriptor and keys[0] names the CompoundButton property bound as a
        // boolean; Boolean values pass through unchanged via ClassIdentity.
        registry.add(PropertyDescriptor.create(keys[1],
                PropertyType.BOOLEAN,
                ClassIdentity.of(Boolean.class),
                PropertyBinding.of(CompoundButton.class, boolean.class, keys[0])));
    }
}

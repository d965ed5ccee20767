/*
 * Log event with a duration and an optional target Item taken from a TargetBuilder. writeFields
 * always writes the duration. It adds the item's JSON, under a key unmasked once on class load,
 * only when the item is non-null and has both cycle and phase set.
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class TimedItemEvent extends LogEvent {

    private final long duration;
    private final Item item;

    private static final String key;

    public static TargetBuilder<?> create() {
        return new TargetBuilderImpl(LogEventType.TIMED_ITEM_EVENT);
    }

    static {
        key = decode("bHi~");
    }

    // The key name is stored XOR-masked and unmasked once on class load
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        do {
            int mask;
            // The masks cycle through 11, 60, 12, 19 and 38 by index modulo 5.
            switch (index % 5) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 19;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    protected TimedItemEvent(TargetBuilder<?> builder) {
        super(builder);
        duration = TargetBuilder.getDuration(builder);
        item = TargetBuilder.getTarget(builder);
    }

    @Override
    protected void writeFields(JSONObject j) throws JSONException {
        j.put("duration", duration);
        if (item != null) {
            // An item with cycle 2 and phase 5 is written; with phase -1 it is skipped, and the
            // JSON then holds only the duration.
            if (item.getCycle() != -1L && item.getPhase() != -1L) {
                j.put(TimedItemEvent.key, item.toJson());
            }
        }
    }
}

/*
 * Log event carrying an identifier, a set of ids and a list of Items, copied out of a
 * FilteredQueryBuilder at construction. writeFields writes the identifier and ids, then builds an
 * array from the items whose cycle and phase are both set. That array goes under a key unmasked on
 * class load, and only when it holds at least one item.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ItemsEvent extends LogEvent {

    private final Set<Long> ids;
    private final List<Item> items;
    private final int identifier;

    private static final String arrayKey;

    public static FilteredQueryBuilder<?> create() {
        return new SimpleQueryBuilder(LogEventType.ITEMS_EVENT);
    }

    static {
        arrayKey = decode("d6/gT");
    }

    // The key name is stored XOR-masked and unmasked once on class load
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        do {
            int mask;
            // The masks cycle through 13, 66, 74, 10 and 39 by index modulo 5.
            switch (index % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    protected ItemsEvent(FilteredQueryBuilder<?> builder) {
        super(builder);

        identifier = FilteredQueryBuilder.getIdentifier(builder);
        // Copying into a HashSet drops duplicate ids, and the set's iteration order, not the
        // builder's, decides the order of the "ids" array.
        ids = Collections.unmodifiableSet(new HashSet<>(FilteredQueryBuilder.getIds(builder)));
        items = new ArrayList<>(FilteredQueryBuilder.getItems(builder));
    }

    @Override
    protected void writeFields(JSONObject j) throws JSONException {
        int counter = LogEvent.counter;
        j.put("identifier", identifier);
        j.put("ids", new JSONArray(ids));

        final JSONArray jsonArray = new JSONArray();
        for (final Item item : items) {
            // -1 marks an unset value, so an item with cycle 3 and phase -1 is left out of the
            // array.
            if (item.getCycle() != -1L && item.getPhase() != -1L) {
                jsonArray.put(item.toJson());
            }
            if (counter != 0) {
                break;
            }
        }

        // When no item qualifies, the key is left out altogether rather than written with an empty
        // array.
        if (jsonArray.length() > 0) {
            j.put(ItemsEvent.arrayKey, jsonArray);
        }
    }
}

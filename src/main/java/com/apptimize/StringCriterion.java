package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class StringCriterion extends Criterion {

    private static final String[] strings = new String[] { decode("u\u00111\u0007Tv\u00101\u0010"), decode("3"), decode("u\u00111\u0007Tv\u00101\u0010\u001d3") };

    private String                attribute;

    public StringCriterion(String attribute) {
        super(null);
        this.attribute = attribute;
    }

    @Override
    public boolean canResolve(ConfigSnapshot snapshot) {
        return snapshot.getSource().containsKey(attribute);
    }

    @Override
    public Object resolve(ConfigSnapshot snapshot) {
        return Condition.lookup(attribute, snapshot.getSource());
    }

    @Override
    public void logDescription() {
        Logger.debug(Condition.TAG, strings[2] + attribute + strings[1]);
    }

    @Override
    public void writeJson(final JSONObject jsonObject) throws JSONException {
        jsonObject.put(strings[0], attribute);
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(final String s) {
        final int[] key = { 20, 101, 69, 117, 61 };
        final char[] chars = s.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}

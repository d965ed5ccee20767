/*
 * Parses targeting conditions from JSON and writes them back. It picks a StringCriterion when an
 * "attribute" key exists, and a ContextValueSource otherwise. evaluate resolves the criterion
 * against a ConfigSnapshot and applies the operator, and it returns null rather than false when it
 * cannot decide. filterMatching and filterNotMatching split a list by that result, and toJsonArray
 * reports each condition with its actual value. buildUrl makes a cohort key from sorted
 * parameters.
 */
package com.apptimize;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A targeting condition: compares what a Criterion finds in the snapshot (a user attribute,
 * a cohort) with a value, e.g. {"attribute": "plan", "operator": "equals", "value": "premium"}.
 */
public class Condition {
    static final String TAG = Condition.class.getSimpleName();

    static final String EQUALS = "equals";
    static final String NOT_EQUALS = "notEquals";
    static final String LESS_THAN = "lessThan";
    static final String GREATER_THAN = "greaterThan";
    static final String CONTAINS = "contains";

    private final Criterion criterion;
    private final String operator;
    private final Object value;

    Condition(Criterion criterion, String operator, Object value) {
        this.criterion = criterion;
        this.operator = operator;
        this.value = value;
    }

    static Condition fromJson(JSONObject json) throws JSONException {
        // Without "attribute", "property" is required; getString throws JSONException when it is
        // missing.
        Criterion criterion = json.has("attribute")
                ? new StringCriterion(json.getString("attribute"))
                : new ContextValueSource(json.getString("property"));
        // "value" is optional, and opt leaves it null when absent.
        return new Condition(criterion, json.getString("operator"), json.opt("value"));
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        criterion.writeTo(json);
        json.put("operator", operator);
        json.put("value", value);
        return json;
    }

    static List<Condition> listFromJson(JSONArray array) throws JSONException {
        List<Condition> conditions = new ArrayList<Condition>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            conditions.add(fromJson(array.getJSONObject(i)));
        }
        return conditions;
    }

    static JSONArray listToJson(List<Condition> conditions) throws JSONException {
        JSONArray array = new JSONArray();
        for (Condition condition : conditions) {
            array.put(condition.toJson());
        }
        return array;
    }

    /**
     * @return whether the condition holds, or null when the snapshot has no value for it
     */
    public Boolean evaluate(ConfigSnapshot snapshot) {
        // An unresolvable criterion falls back to its fallback value. A null result means the
        // snapshot has no answer, so the condition is undecided.
        Object actual = criterion.canResolve(snapshot) ? criterion.resolve(snapshot) : criterion.fallback;
        if (actual == null) {
            criterion.logDescription();
            return null;
        }
        if (EQUALS.equals(operator)) {
            // Numbers compare by double value, so 3 equals 3.0. Otherwise string forms are
            // compared, so the string "3" equals the number 3, but the string "3" does not equal
            // 3.0, whose string form is "3.0".
            return same(actual, value);
        }
        if (NOT_EQUALS.equals(operator)) {
            return !same(actual, value);
        }
        if (CONTAINS.equals(operator)) {
            // For a collection, membership uses equals, so an Integer 3 is not found among Long
            // values. Otherwise this is a substring test, e.g. "premium-plus" contains "premium".
            return actual instanceof Collection
                    ? ((Collection<?>) actual).contains(value)
                    : String.valueOf(actual).contains(String.valueOf(value));
        }
        // lessThan and greaterThan apply only when both sides are numbers; a string "5" falls
        // through to the warning.
        if (actual instanceof Number && value instanceof Number) {
            int order = Double.compare(((Number) actual).doubleValue(), ((Number) value).doubleValue());
            if (LESS_THAN.equals(operator)) {
                return order < 0;
            }
            if (GREATER_THAN.equals(operator)) {
                return order > 0;
            }
        }
        // Unknown operators and non-numeric ordering both end here, undecided.
        Logger.warn(TAG, "Cannot apply " + operator + " to " + actual + " and " + value);
        return null;
    }

    private static boolean same(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return ((Number) actual).doubleValue() == ((Number) expected).doubleValue();
        }
        return String.valueOf(actual).equals(String.valueOf(expected));
    }

    public static List<Condition> filterMatching(List<Condition> conditions, ConfigSnapshot snapshot) {
        List<Condition> matching = new ArrayList<Condition>();
        for (Condition condition : conditions) {
            // An undecided (null) condition does not count as matching.
            if (Boolean.TRUE.equals(condition.evaluate(snapshot))) {
                matching.add(condition);
            }
        }
        return matching;
    }

    public static List<Condition> filterNotMatching(List<Condition> conditions, ConfigSnapshot snapshot) {
        // The copy minus the matching conditions, so undecided conditions land here with the
        // failing ones.
        List<Condition> notMatching = new ArrayList<Condition>(conditions);
        notMatching.removeAll(filterMatching(conditions, snapshot));
        return notMatching;
    }

    /**
     * The conditions as JSON, each with the value the snapshot holds for it ("actual").
     */
    @SneakyThrows
    public static JSONArray toJsonArray(List<Condition> conditions, ConfigSnapshot snapshot) {
        JSONArray array = new JSONArray();
        for (Condition condition : conditions) {
            Criterion criterion = condition.criterion;
            // Unlike evaluate, an unresolvable criterion reports null here, not its fallback.
            // Putting null into a JSONObject drops the "actual" key.
            array.put(condition.toJson().put("actual", criterion.canResolve(snapshot) ? criterion.resolve(snapshot) : null));
        }
        return array;
    }

    /**
     * The key of a cohort: the cohort service URL with the snapshot's parameters and version.
     */
    public static String buildUrl(String base, Map<String, Object> params, int version)
            throws MalformedURLException, UnsupportedEncodingException {
        StringBuilder url = new StringBuilder().append(base).append("?version=").append(version);
        // The TreeMap sorts keys so equal parameters give the same key whatever the map's order.
        // For example, params {b=2, a=1} with version 3 append "?version=3&a=1&b=2" to the base,
        // and a null value is written as "null".
        for (Map.Entry<String, Object> param : new TreeMap<String, Object>(params).entrySet()) {
            url.append('&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        // Parsing with URL throws MalformedURLException when the base is not a valid URL.
        return new URL(url.toString()).toString();
    }

    public static Object lookup(String name, ValueStore store) {
        return store.getValue(name);
    }
}

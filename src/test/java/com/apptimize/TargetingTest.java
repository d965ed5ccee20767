/*
 * Tests targeting in two ways: single conditions are evaluated through Condition.fromJson against
 * a snapshot of the current attributes, and whole groups of DOC are entered and left as user
 * attributes are set and cleared. DOC has three groups covering the full range, and each group's
 * variant sets one integer variable to 1. "gated" needs both plan and age unless the variant's
 * override (beta) matches, "abroad" needs a country other than US, and "device" targets the
 * device's own platform attribute. A variable left at its default of 0 means that group does not
 * apply.
 */
package com.apptimize;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Targeting rules: operators, conditions against override conditions, missing attributes. */
@RunWith(RobolectricTestRunner.class)
public class TargetingTest {
    // gated: the group needs plan and age, the variant's override (beta) lets it in; abroad: a country but US
    static final String DOC = ("{'formatVersion': 4, 'name': 't', 'priority': 1, 'labels': ['default'], 'filters': [{'groups': ["
            + "{'ranges': [[0, 1000]], 'conditions': [" + condition("plan", "equals", "'premium'") + ", "
            + condition("age", "greaterThan", "17") + "], 'variants': [{'id': 101, 'experimentId': 10, 'experimentName': 'a',"
            + " 'overrideConditions': [" + condition("beta", "equals", "true") + "],"
            + " 'actions': [{'type': 'int', 'key': 'variable:gated', 'value': 1}]}]},"
            + "{'ranges': [[0, 1000]], 'conditions': [" + condition("country", "notEquals", "'US'") + "],"
            + " 'variants': [{'id': 201, 'experimentId': 20, 'experimentName': 'b',"
            + " 'actions': [{'type': 'int', 'key': 'variable:abroad', 'value': 1}]}]},"
            + "{'ranges': [[0, 1000]], 'conditions': [" + condition("platform", "equals", "'Android'") + "],"
            + " 'variants': [{'id': 301, 'experimentId': 30, 'experimentName': 'c',"
            + " 'actions': [{'type': 'int', 'key': 'variable:device', 'value': 1}]}]}]}]}").replace('\'', '"');
    /**
     * Each default is 0, so a value of 1 can only come from that group's variant.
     */
    static final ApptimizeVar<Integer> GATED = ApptimizeVar.createInteger("gated", 0);
    static final ApptimizeVar<Integer> ABROAD = ApptimizeVar.createInteger("abroad", 0);
    static final ApptimizeVar<Integer> DEVICE = ApptimizeVar.createInteger("device", 0);

    /**
     * The value is inserted as raw JSON, so strings carry their own quotes ("'premium'") and
     * numbers don't ("17"). The single quotes are turned into double quotes by DOC and by
     * evaluate.
     */
    static String condition(String attribute, String operator, String value) {
        return "{'attribute': '" + attribute + "', 'operator': '" + operator + "', 'value': " + value + "}";
    }

    static void set(String attribute, Object value) {
        Apptimize.setAttribute(AttributeType.USER, attribute, value);
    }

    /**
     * Returns null rather than false when the condition cannot be decided, as the checks on the
     * unset "age" show.
     */
    static Boolean evaluate(ConfigSnapshot snapshot, String attribute, String operator, String value) throws Exception {
        return Condition.fromJson(new JSONObject(condition(attribute, operator, value).replace('\'', '"'))).evaluate(snapshot);
    }

    @After
    public void stopSdk() {
        TestSupport.stopSdk();
    }

    @Test
    public void operatorsCompareNumbersAsNumbersAndAMissingAttributeMatchesNothing() throws Exception {
        new TestSupport(DOC).setup();
        // the device's own attributes target from the first enrollment on
        assertEquals(1, (int) Apptimize.getValue(DEVICE));
        set("count", 9);
        set("plan", "premium");
        set("tags", Arrays.asList("new", "vip"));
        // The snapshot holds the attributes set just above; each evaluate call below reads from
        // it.
        ConfigSnapshot snapshot = Apptimize.runtime.getEngine().buildSnapshotInfo();
        assertEquals(true, evaluate(snapshot, "count", "lessThan", "10"));
        assertEquals(false, evaluate(snapshot, "count", "greaterThan", "9"));
        // Numbers compare as numbers: the int 9 equals 9.0.
        assertEquals(true, evaluate(snapshot, "count", "equals", "9.0"));
        assertEquals(true, evaluate(snapshot, "plan", "notEquals", "'basic'"));
        // On a string, contains matches a substring. On a list it matches a whole element, so "vi"
        // fails against ["new", "vip"].
        assertEquals(true, evaluate(snapshot, "plan", "contains", "'prem'"));
        assertEquals(true, evaluate(snapshot, "tags", "contains", "'vip'"));
        assertEquals(false, evaluate(snapshot, "tags", "contains", "'vi'"));
        assertEquals(true, evaluate(snapshot, "platform", "equals", "'Android'"));
        // "age" is unset, so equals and notEquals both give null. A negated operator does not
        // match a missing attribute.
        assertNull(evaluate(snapshot, "age", "equals", "1"));
        assertNull(evaluate(snapshot, "age", "notEquals", "1"));
    }

    @Test
    public void allConditionsMustMatchUnlessAnOverrideDoes() throws Exception {
        new TestSupport(DOC).setup();
        assertEquals(0, (int) Apptimize.getValue(ABROAD));
        set("plan", "premium");
        set("country", "FR");
        // Setting a country other than US puts the user into the "abroad" group; "gated" stays 0
        // because age is still missing.
        TestSupport.await(() -> Apptimize.getValue(ABROAD) == 1);
        assertEquals(0, (int) Apptimize.getValue(GATED));
        set("age", 18);
        // With plan premium and age 18 (greater than 17), all of the group's conditions hold.
        TestSupport.await(() -> Apptimize.getValue(GATED) == 1);
        set("plan", null);
        set("beta", true);
        set("country", "US");
        // Once plan is cleared, the group's own conditions fail, but beta true matches the
        // variant's override, so "gated" stays 1. Setting the country to US drops the user from
        // "abroad".
        TestSupport.await(() -> Apptimize.getValue(ABROAD) == 0);
        assertEquals(1, (int) Apptimize.getValue(GATED));
        set("beta", null);
        // With beta also cleared, neither the conditions nor the override match, so the variable
        // returns to its default.
        TestSupport.await(() -> Apptimize.getValue(GATED) == 0);
    }
}

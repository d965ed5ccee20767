/*
 * Tests how dynamic variables and feature flags answer from one document. The document has a
 * payload whose actions set a string, an array, a dictionary and a boolean. It has two goals,
 * which serve as feature flags. A filter puts everyone (range 0 to 1000) into variant 201 of
 * sizeTest, which sets maxItems to 5. The tests check four things: a value is returned only for
 * the variable's type and a matching default, an absent variable returns its default, reading a
 * variable marks participation, and a goal turns on when its condition is met.
 */
package com.apptimize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Dynamic variables and feature flags. */
@RunWith(RobolectricTestRunner.class)
public class VariablesTest {
    /**
     * The greeting action records "hi" as its default (stringValue). The beta action carries
     * "default": true. The colors and names actions record no default.
     */
    static final String DOC = "{\"formatVersion\": 4, \"name\": \"v\", \"priority\": 1, \"labels\": [\"default\"],"
            + " \"payloads\": [{\"id\": 3, \"name\": \"all\", \"actions\": ["
            + "  {\"type\": \"string\", \"key\": \"variable:greeting\", \"value\": \"hello\", \"stringValue\": \"hi\"},"
            + "  {\"type\": \"array\", \"key\": \"variable:colors\", \"value\": [\"red\", \"blue\"]},"
            + "  {\"type\": \"dictionary\", \"key\": \"variable:names\", \"value\": {\"a\": \"b\"}},"
            + "  {\"type\": \"boolean\", \"key\": \"variable:beta\", \"value\": true, \"default\": true}]}],"
            + " \"goals\": [{\"name\": \"vip\", \"conditions\": [{\"attribute\": \"spend\", \"operator\": \"greaterThan\", \"value\": 100}]},"
            + "  {\"name\": \"tester\", \"conditions\": [{\"attribute\": \"plan\", \"operator\": \"equals\", \"value\": \"beta\"}]}],"
            + " \"filters\": [{\"groups\": [{\"ranges\": [[0, 1000]], \"variants\": [{\"id\": 201, \"name\": \"variation1\","
            + "  \"experimentId\": 20, \"experimentName\": \"sizeTest\", \"phase\": 0,"
            + "  \"actions\": [{\"type\": \"int\", \"key\": \"variable:maxItems\", \"value\": 5}]}]}]}]}";

    @After
    public void stop() {
        TestSupport.stopSdk();
    }

    @Test
    public void aVariableHasTheEnrolledValueOrItsDefault() throws Exception {
        new TestSupport(DOC).setup();
        // Participation is false until the test's variable is first read.
        assertEquals(false, Apptimize.getTestInfo().get("sizeTest").userHasParticipated());
        assertEquals(5, (int) Apptimize.getValue(ApptimizeVar.createInteger("maxItems", 1)));
        assertEquals(true, Apptimize.getTestInfo().get("sizeTest").userHasParticipated());
        // No action sets "absent", so the app's default of 7 comes back.
        assertEquals(7, (int) Apptimize.getValue(ApptimizeVar.createInteger("absent", 7)));
    }

    @Test
    public void aServerValueReachesTheAppOnlyInTheVariablesTypeAndDefault() throws Exception {
        new TestSupport(DOC).setup();
        // maxItems is an int on the server, so reading it as a string or a double gives the app's
        // default.
        assertEquals("d", Apptimize.getValue(ApptimizeVar.createString("maxItems", "d")));         // other type
        assertEquals(1.5, Apptimize.getValue(ApptimizeVar.createDouble("maxItems", 1.5)), 0);
        // The app's default "hi" equals the recorded stringValue, so the server's "hello" applies;
        // with "yo" below, it does not.
        assertEquals("hello", Apptimize.getValue(ApptimizeVar.createString("greeting", "hi")));   // the default the server recorded
        assertEquals("yo", Apptimize.getValue(ApptimizeVar.createString("greeting", "yo")));      // another default
        assertEquals(false, Apptimize.getValue(ApptimizeVar.createBoolean("beta", false)));       // a "default" value, not in debug mode
        // With no recorded default, the list and map values come back even though the app passes
        // null as its default.
        assertEquals(Arrays.asList("red", "blue"), Apptimize.getValue(ApptimizeVar.createListOfStrings("colors", null)));
        assertEquals(Collections.singletonMap("a", "b"), Apptimize.getValue(ApptimizeVar.createMapOfStrings("names", null)));
    }

    @Test
    public void featureFlagsAreTheGoalsTheUserMatches() throws Exception {
        new TestSupport(DOC).setup();
        // No attributes are set yet, so neither goal's condition can hold.
        assertEquals(false, Apptimize.isFeatureFlagOn("vip"));
        assertEquals(false, Apptimize.isFeatureFlagOn("tester"));

        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("spend", 150);
        attributes.put("plan", "free");
        // spend 150 is greater than 100, so "vip" turns on; plan "free" is not "beta", so "tester"
        // stays off.
        Apptimize.setUserAttributes(attributes);
        TestSupport.await(() -> Apptimize.isFeatureFlagOn("vip"));
        assertEquals(false, Apptimize.isFeatureFlagOn("tester"));
    }
}

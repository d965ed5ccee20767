/*
 * Robolectric tests showing that attributes set through the facade decide entry into a test
 * targeted on the attribute "plan". The variant raises maxItems from its default of 1 to 5. Custom
 * attributes take precedence over user attributes. Refreshing one attribute type clears that type.
 * User attributes survive a stop and a fresh setup.
 */
package com.apptimize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** Attributes set through the facade decide who enters a test targeted on them. */
@RunWith(RobolectricTestRunner.class)
public class AttributesTest {
    /**
     * Written with single quotes for readability; each one becomes a double quote to form JSON.
     */
    static final String PLAN_TEST = ("{'formatVersion': 4, 'name': 't', 'priority': 1, 'labels': ['default'], 'filters': [{'groups': ["
            + "{'ranges': [[0, 1000]], 'conditions': [{'attribute': 'plan', 'operator': 'equals', 'value': 'premium'}],"
            + " 'variants': [{'id': 101, 'experimentId': 10, 'experimentName': 'planTest',"
            + " 'actions': [{'type': 'int', 'key': 'variable:maxItems', 'value': 5}]}]}]}]}").replace('\'', '"');
    static final ApptimizeVar<Integer> MAX_ITEMS = ApptimizeVar.createInteger("maxItems", 1);

    @After
    public void stopSdk() {
        TestSupport.stopSdk();
    }

    @Test
    public void targetedTestIsEnteredWhenTheAttributeIsSetAndLeftWhenItIsRemoved() throws Exception {
        new TestSupport(PLAN_TEST).setup();
        assertEquals(1, (int) Apptimize.getValue(MAX_ITEMS));
        Apptimize.setAttribute(AttributeType.USER, "plan", "premium");
        assertEquals(Collections.singletonMap("plan", "premium"), Apptimize.getAttributes(AttributeType.USER));
        // Awaited, because re-evaluating enrollment after an attribute change is asynchronous.
        TestSupport.await(() -> Apptimize.getValue(MAX_ITEMS) == 5);
        // Setting null removes the attribute, which takes the device out of the group again.
        Apptimize.setAttribute(AttributeType.USER, "plan", null);
        TestSupport.await(() -> Apptimize.getValue(MAX_ITEMS) == 1);
    }

    @Test
    public void customAttributesComeFirstRefreshDropsOneTypeAndTheRestIsKeptAcrossARestart() throws Exception {
        TestSupport support = new TestSupport(PLAN_TEST);
        support.setup();
        Apptimize.setUserAttributes(Collections.singletonMap("plan", "basic"));
        // The user value "basic" would fail the condition and the custom value "premium" passes
        // it, so a result of 5 shows the custom attribute wins.
        Apptimize.setAttributes(AttributeType.CUSTOM, Collections.singletonMap("plan", "premium"));
        TestSupport.await(() -> Apptimize.getValue(MAX_ITEMS) == 5);
        // Only the custom type is cleared; the user plan "basic" remains and no longer matches, so
        // the value falls back to 1.
        Apptimize.refreshAttributes(AttributeType.CUSTOM);
        TestSupport.await(() -> Apptimize.getValue(MAX_ITEMS) == 1);
        assertEquals(Collections.emptyMap(), Apptimize.getAttributes(AttributeType.CUSTOM));
        // After the stop and a new setup, the user attributes are read back from storage.
        TestSupport.stopSdk();
        support.setup();
        assertEquals(Collections.singletonMap("plan", "basic"), Apptimize.getAttributes(AttributeType.USER));
    }
}

package com.apptimize;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The customer user id reaches the server, survives a restart and drops the previous user's attributes. */
@RunWith(RobolectricTestRunner.class)
public class UserIdTest {
    @Test
    public void customerUserIdReachesTheServerAndSurvivesARestart() throws Exception {
        TestSupport support = new TestSupport(AttributesTest.PLAN_TEST);
        support.setup();
        assertEquals(TestSupport.APP_KEY, Apptimize.getAppKey());
        assertNull(Apptimize.getCustomerUserId());
        Apptimize.setAttribute(AttributeType.USER, "plan", "premium");
        // Waiting for 5 first shows the premium targeting took hold, so the later drop to 1 can
        // only come from the change of user and not from targeting that never applied.
        TestSupport.await(() -> Apptimize.getValue(AttributesTest.MAX_ITEMS) == 5);
        Apptimize.setCustomerUserId("customer-7");
        TestSupport.await(() -> "customer-7".equals(Apptimize.getCustomerUserId()));
        // the attributes of the previous user are dropped, and its targeting with them
        TestSupport.await(() -> Apptimize.getValue(AttributesTest.MAX_ITEMS) == 1);
        assertEquals(Collections.emptyMap(), Apptimize.getAttributes(AttributeType.USER));
        TestSupport.await(() -> uploaded(support, "\"newUserId\":\"customer-7\""));
        assertEquals("customer-7", uploadedUserId(support, "customer-7"));   // the upload's own userId, not only its events'
        TestSupport.stopSdk();
        // setup() after stopSdk() acts as a restart, and nothing sets the id again here, so the id
        // must come back from what the SDK kept.
        support.setup();
        assertEquals("customer-7", Apptimize.getCustomerUserId());
    }

    // the document's userId in the first upload whose events announce the new user id
    static String uploadedUserId(TestSupport support, String newUserId) throws Exception {
        // Each line of the uploads text is taken as one upload's JSON document.
        for (String line : support.uploads().split("\n")) {
            if (line.contains("\"newUserId\":\"" + newUserId + "\"")) {
                // optString with a null fallback gives null when the document has no userId, so
                // the assertion reports a mismatch instead of throwing.
                return new JSONObject(line).optString("userId", null);
            }
        }
        return null;
    }

    static boolean uploaded(TestSupport support, String text) {
        try {
            return support.uploads().contains(text);
        } catch (java.io.IOException e) {
            // Turns a read failure into a test failure without a checked exception, so this method
            // can be the condition of an await lambda.
            throw new AssertionError(e);
        }
    }
}

/*
 * Checks the test info the app reads for the two-variant checkoutTest document: the enrolled
 * variant and its name, the test id, the enrollment date, and participation, which turns true only
 * after a variable of the test is read. It also checks the test metadata keyed by experiment id.
 */
package com.apptimize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The test info and the test metadata the app reads. */
@RunWith(RobolectricTestRunner.class)
public class TestInfoTest {
    @Test
    public void testInfoListsTheEnrolledTestWithItsVariant() throws Exception {
        new TestSupport(ForcedVariantsTest.TWO_VARIANTS).setup();
        ApptimizeTestInfo info = Apptimize.getTestInfo().get("checkoutTest");
        assertFalse(info.userHasParticipated());
        // Which variant is enrolled is not fixed, so the expected name and value follow from the
        // id (101 is baseline).
        boolean baseline = info.getEnrolledVariantId() == 101;
        assertEquals(baseline ? "baseline" : "variation1", info.getEnrolledVariantName());
        assertEquals(1, Apptimize.getTestInfo().size());
        assertEquals(10, info.getTestId());
        assertNotNull(info.getTestEnrolledDate());

        // Reading the test's variable is what turns participation from false to true.
        assertEquals(baseline ? 3 : 5, (int) Apptimize.getValue(AttributesTest.MAX_ITEMS));
        assertTrue(Apptimize.getTestInfo().get("checkoutTest").userHasParticipated());

        Map<String, Object> metadata = Apptimize.getTestMetadata().get(10L);
        assertEquals("checkoutTest", metadata.get("experimentName"));
        assertEquals(10L, metadata.get("experimentId"));
    }
}

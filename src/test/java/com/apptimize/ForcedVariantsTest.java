/*
 * Checks forceVariant, clearForcedVariants and unforceVariant on a test whose two variants split
 * the buckets in half. The variant enrolled first depends on where this install lands, and the
 * test forces the other. maxItems is 3 for one variant and 5 for the other, which sum to 8, so 8 -
 * enrolled is always the other variant's value.
 */
package com.apptimize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A forced variant is the one that runs, also after a restart, until it is cleared. */
@RunWith(RobolectricTestRunner.class)
public class ForcedVariantsTest {
    /** One test, checkoutTest, split 50/50 between variant 101 (maxItems 3) and 102 (maxItems 5). */
    static final String TWO_VARIANTS = ("{'formatVersion': 4, 'name': 't', 'priority': 1, 'labels': ['default'], 'filters': [{'groups': ["
            + variant(0, 101, "baseline", 3) + ", " + variant(500, 102, "variation1", 5) + "]}]}").replace('\'', '"');

    /**
     * Builds a group with range [from, from + 500], so 0 gives [0, 500] and 500 gives [500, 1000];
     * the single quotes are swapped for double quotes afterward.
     */
    static String variant(int from, long id, String name, int maxItems) {
        return "{'ranges': [[" + from + ", " + (from + 500) + "]], 'variants': [{'id': " + id + ", 'name': '" + name
                + "', 'experimentId': 10, 'experimentName': 'checkoutTest', 'cycle': 1, 'phase': 0,"
                + " 'actions': [{'type': 'int', 'key': 'variable:maxItems', 'value': " + maxItems + "}]}]}";
    }

    @Test
    public void forcedVariantRunsUntilClearedAndIsKeptAcrossARestart() throws Exception {
        TestSupport support = new TestSupport(TWO_VARIANTS);
        support.setup();
        int enrolled = Apptimize.getValue(AttributesTest.MAX_ITEMS);
        // Picks the variant this install did not enroll in: enrolled 3 means 101, so 102 is
        // forced.
        long other = enrolled == 3 ? 102 : 101;
        Apptimize.forceVariant(other);
        // Forcing is asynchronous, so the test waits, e.g. for 5 when enrolled was 3.
        TestSupport.await(() -> Apptimize.getValue(AttributesTest.MAX_ITEMS) == 8 - enrolled);
        assertEquals(other, Apptimize.getTestInfo().get("checkoutTest").getEnrolledVariantId());
        TestSupport.stopSdk();
        support.setup();
        // Read right after a new setup, the forced value is already in effect, so the force was
        // kept across the stop.
        assertEquals(8 - enrolled, (int) Apptimize.getValue(AttributesTest.MAX_ITEMS));
        Apptimize.clearForcedVariants();
        TestSupport.await(() -> Apptimize.getValue(AttributesTest.MAX_ITEMS) == enrolled);
        Apptimize.forceVariant(other);
        TestSupport.await(() -> Apptimize.getValue(AttributesTest.MAX_ITEMS) == 8 - enrolled);
        // Unforcing just this variant restores the bucketed one, like clearing all.
        Apptimize.unforceVariant(other);
        TestSupport.await(() -> Apptimize.getValue(AttributesTest.MAX_ITEMS) == enrolled);
    }
}

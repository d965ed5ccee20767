/*
 * Starts the SDK against the stub serving example/metadata.json, which is read from a path
 * relative to the working directory. It then reads maxItems with a default of 1 and accepts either
 * 3 or 5, depending on the enrolled variant.
 */
package com.apptimize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    @Test
    public void setupFetchesTheMetadataAndAnswersFromIt() throws Exception {
        TestSupport support = new TestSupport(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("example/metadata.json"))));
        support.setup();
        Integer value = Apptimize.getValue(ApptimizeVar.createInteger("maxItems", 1));
        assertEquals(true, value == 3 || value == 5);
    }
}

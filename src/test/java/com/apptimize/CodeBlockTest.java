package com.apptimize;

import android.content.Intent;

import com.apptimize.example.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** A code-block test runs the enrolled variant's method, else the baseline. */
@RunWith(RobolectricTestRunner.class)
public class CodeBlockTest {
    @Test
    public void theExampleAppRunsItsEnrolledVariantsMethod() throws Exception {
        // the example app's test is an anonymous class of its own package, as apps write them
        TestSupport support = new TestSupport(MetadataTest.doc(1, 5, "[]", "[[0, 1000]]"));
        Intent intent = new Intent().putExtra(ExampleActivity.EXTRA_APP_KEY, TestSupport.APP_KEY)
                .putExtra(ExampleActivity.EXTRA_ENDPOINT, support.endpoint());
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        // Metadata arrives asynchronously, so poll until the results leave their "waiting" text.
        TestSupport.await(() -> !activity.getResults().startsWith("waiting"));
        assertEquals(true, activity.getResults().startsWith("checkoutTest ran: variation1\nmaxItems: 5"));

        // launched from the launcher, without the extras: no server to fetch from, the app waits
        TestSupport.stopSdk();
        // No extras means no app key or endpoint, so the SDK never receives metadata.
        ExampleActivity launched = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        assertEquals("waiting for the metadata", launched.getResults());
    }

    /** Records what ran; variation1 throws the exception it is given. */
    public static class Recorder implements ApptimizeTest {
        final List<String> ran = new ArrayList<String>();
        RuntimeException toThrow;

        @Override
        public void baseline() {
            ran.add("baseline");
        }

        public void variation1() {
            ran.add("variation1");
            if (toThrow != null) {
                throw toThrow;
            }
        }

        public void variant2() {
            ran.add("variant2");
        }

        /**
         * Declaring a checked exception keeps this method from being run; the baseline runs in its
         * place.
         */
        public void variation3() throws Exception {
            ran.add("variation3");
        }
    }

    /**
     * A null method stands for an install that is not enrolled. runTest must return null whenever
     * the called method itself does not throw.
     */
    static List<String> run(String method, Recorder test) {
        TestData data = method == null ? null : new TestData("codeBlock:t", method, false, 10L, 102L);
        assertNull(ApptimizeRuntime.runTest(test, data, "t", null));
        return test.ran;
    }

    @Test
    public void runTestFallsBackToTheBaselineOrHandsBackTheException() {
        assertEquals("[baseline]", run(null, new Recorder()).toString());          // not enrolled
        assertEquals("[variation1]", run("variation1", new Recorder()).toString());
        assertEquals("[variant2]", run("variation2", new Recorder()).toString());  // "variant" spelling
        assertEquals("[baseline]", run("variation4", new Recorder()).toString());  // no such method
        assertEquals("[baseline]", run("variation3", new Recorder()).toString());  // declares a checked exception

        Recorder failing = new Recorder();
        failing.toThrow = new IllegalStateException("app bug");
        // An exception from the variant is handed back, not thrown. The baseline is not run after
        // it, so only variation1 is recorded.
        assertSame(failing.toThrow, ApptimizeRuntime.runTest(failing, new TestData("codeBlock:t", "variation1", false, null, null), "t", null));
        assertEquals("[variation1]", failing.ran.toString());
    }
}

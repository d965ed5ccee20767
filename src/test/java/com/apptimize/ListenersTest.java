/*
 * Checks two pairs of listeners: the app-facing run and processed listeners, and the engine's
 * experiment and participation listeners. Each test collects what the listeners receive as strings
 * in told, then asserts the exact entries. awaitTold waits for the expected count and then pauses,
 * so a duplicate has time to arrive and break the asserts.
 */
package com.apptimize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** The app's run and processed listeners; the engine's experiment and participation listeners. */
@RunWith(RobolectricTestRunner.class)
public class ListenersTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    final List<String> told = new CopyOnWriteArrayList<>();

    @After
    public void stopSdk() {
        TestSupport.stopSdk();
    }

    void awaitTold(int count) throws Exception {  // and a little more: nothing may come twice
        TestSupport.await(() -> told.size() >= count);
        // The pause gives a late duplicate time to arrive before the exact asserts run.
        Thread.sleep(300);
        TestSupport.await(() -> true);
    }

    @Test
    public void runAndProcessedListenersFireOncePerEvent() throws Exception {
        // Both listeners are set before setup, so the first "processed" from the initial metadata
        // is caught.
        Apptimize.setOnExperimentRunListener((test, variant, firstRun) -> told.add(test + " " + variant + " " + firstRun));
        Apptimize.addOnExperimentsProcessedListener(() -> told.add("processed"));
        new TestSupport(ForcedVariantsTest.TWO_VARIANTS).setup();
        String variant = Apptimize.getTestInfo().get("checkoutTest").getEnrolledVariantName();
        Apptimize.getValue(AttributesTest.MAX_ITEMS);
        Apptimize.getValue(AttributesTest.MAX_ITEMS);
        Apptimize.setAttribute(AttributeType.USER, "plan", "premium");
        awaitTold(4);
        // firstRun is true on the first getValue and false on the second; the second "processed"
        // follows the attribute change.
        assertEquals(Arrays.asList("processed", "checkoutTest " + variant + " true", "checkoutTest " + variant + " false",
                "processed"), told);
    }

    @Test
    public void engineListenersAreToldOfUpdatesParticipationsAndEvents() throws Exception {
        new TestSupport(ForcedVariantsTest.TWO_VARIANTS).setup();
        ExperimentController engine = Apptimize.runtime.getEngine();
        engine.addExperimentListener(() -> told.add("update"));
        engine.addParticipationListener(new ParticipationListener(null, null) {
            @Override
            void onParticipated(long variantId) {
                told.add("participated " + variantId);
            }

            @Override
            void onEvent(String name, EventType type, Map<String, Object> params) {
                told.add(name + " " + type);
            }
        });
        long variantId = Apptimize.getTestInfo().get("checkoutTest").getEnrolledVariantId();
        Apptimize.getValue(AttributesTest.MAX_ITEMS);
        Apptimize.track("signup");
        Apptimize.setAttribute(AttributeType.USER, "plan", "premium");
        awaitTold(4);
        // from two threads, in either order
        assertEquals(new HashSet<>(Arrays.asList("participated " + variantId, "signup GOAL", "attributesChanged INTERNAL", "update")),
                new HashSet<>(told));
        assertEquals(4, told.size());
    }
}

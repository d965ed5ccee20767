/*
 * Robolectric tests of two things: when and on which thread a targeted visual change is applied,
 * and how the activity state tracker reports the first started activity and the point where none
 * is left. The first test sets the targeted attribute while the only activity is stopped. It then
 * checks that the check box stays unchecked until the activity is resumed. It also checks that the
 * original box and a later-added box are both checked on the main looper's thread. The second test
 * builds a tracker directly and records its two callbacks in order while activities start and
 * stop.
 */
package com.apptimize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTest {
    /** A check box that notes the thread it was checked on. */
    public static class NotingBox extends CheckBox {
        /**
         * Stays null until the box is checked; unchecking never clears or overwrites it.
         */
        Thread checkedOn;

        public NotingBox(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            super.setChecked(checked);
            if (checked) {
                checkedOn = Thread.currentThread();
            }
        }
    }

    /**
     * Its view tree is LinearLayout then NotingBox, which matches the three-step path in METADATA:
     * the activity class, an unconstrained step, then a CheckBox.
     */
    public static class BoxActivity extends Activity {
        NotingBox box;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            LinearLayout layout = new LinearLayout(this);
            box = new NotingBox(this);
            layout.addView(box);
            setContentView(layout);
        }
    }

    // users whose "plan" is "premium" get the box checked
    static final String METADATA = "{\"formatVersion\": 4, \"name\": \"m\", \"priority\": 1, \"labels\": [\"default\"],"
            + " \"filters\": [{\"groups\": [{\"ranges\": [[0, 1000]], \"conditions\": [{\"attribute\": \"plan\", \"operator\": \"equals\", \"value\": \"premium\"}],"
            + " \"variants\": [{\"id\": 7, \"name\": \"v1\", \"experimentId\": 3, \"experimentName\": \"box\", \"cycle\": 1, \"phase\": 0, \"actions\": ["
            + "{\"type\": \"visual\", \"path\": [{\"class\": \"" + BoxActivity.class.getName() + "\"}, {}, {\"class\": \"android.widget.CheckBox\"}],"
            + " \"actions\": {\"changes\": [{\"property\": \"checked\", \"type\": \"boolean\", \"value\": true}]}}]}]}]}]}";

    @Test
    public void changesWaitForAResumedActivityAndRunOnItsUiThread() throws Exception {
        new TestSupport(METADATA).setup();
        // The activity is created, then paused and stopped before the attribute is set, so no
        // activity is current when the variant is chosen.
        ActivityController<BoxActivity> screen = Robolectric.buildActivity(BoxActivity.class).setup().pause().stop();
        // A one-element array lets the listener lambda set a flag the test can read.
        boolean[] processed = {false};
        Apptimize.addOnExperimentsProcessedListener(() -> processed[0] = true);
        Apptimize.setAttribute(AttributeType.CUSTOM, "plan", "premium");
        TestSupport.await(() -> processed[0]);
        // Waits a further 500 ms so that a change applied too early would have time to show before
        // the assertion.
        long until = System.currentTimeMillis() + 500;
        TestSupport.await(() -> System.currentTimeMillis() > until);
        assertFalse("no activity is current: the change waits", screen.get().box.isChecked());

        // Restarting and resuming makes the activity current again, and the pending change is
        // expected to land on its box.
        screen.restart().resume();
        TestSupport.await(() -> screen.get().box.isChecked());
        // a box the app adds later is laid out, which the SDK hears of on another thread
        NotingBox added = new NotingBox(screen.get());
        ((LinearLayout) screen.get().box.getParent()).addView(added);
        TestSupport.await(added::isChecked);
        // Both boxes must be checked on the main looper thread, including the one whose layout is
        // reported from elsewhere.
        assertSame(Looper.getMainLooper().getThread(), screen.get().box.checkedOn);
        assertSame(Looper.getMainLooper().getThread(), added.checkedOn);
    }

    @Test
    public void appStartIsReportedAtTheFirstStartedActivityAndBackgroundAfterTheLastStops() throws Exception {
        Context context = TestSupport.context();
        AppContext appContext = new AppContext(context, new Scheduler(), null, null);
        ActivityStateTracker tracker = new ActivityStateTracker(LifecycleSource.create(context), appContext,
                new ConfigCache(context, appContext, false, false));
        // A copy-on-write list, because the callbacks can run on another thread while the test
        // reads the list.
        List<String> events = new CopyOnWriteArrayList<>();
        tracker.addListener(new ActivityHook() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed callback is recorded as "started"; the assertion below shows it
                // fires once for two activities that were both set up.
                events.add("started");
            }

            @Override
            public void onForeground() {
                // The onForeground callback is recorded as "no activity"; the test expects it
                // after the last activity stops.
                events.add("no activity");
            }
        });
        ActivityController<BoxActivity> first = Robolectric.buildActivity(BoxActivity.class).setup();
        ActivityController<BoxActivity> second = Robolectric.buildActivity(BoxActivity.class).setup();
        // The first activity stops while the second is still started, so the app as a whole is
        // still in use.
        first.pause().stop();
        // 800 ms gives a delayed report time to arrive before the test asserts that none came.
        Thread.sleep(800);
        assertEquals("moving between activities is no app start or stop", List.of("started"), events);

        second.pause().stop();
        // Awaited rather than asserted at once, because this report arrives asynchronously.
        TestSupport.await(() -> events.size() == 2);
        assertEquals(List.of("started", "no activity"), events);

        // Asserted without waiting: a newly started activity is reported synchronously during
        // setup.
        Robolectric.buildActivity(BoxActivity.class).setup();
        assertEquals(List.of("started", "no activity", "started"), events);
    }
}

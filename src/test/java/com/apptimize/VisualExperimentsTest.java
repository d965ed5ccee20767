/*
 * Tests visual changes: a variant whose actions change view properties on screens that match a
 * path. metadata builds a one-variant document, and change builds one visual action from raw JSON
 * path steps, a property name, its type and a raw JSON value. A path starts with the activity
 * class (a superclass matches too), then has one step per view level, where a step matches by
 * class, id or index or is empty to match any view. The tests cover several behaviours: changes on
 * each resumed activity, an image downloaded once and then read from disk, views getting their own
 * values back when the variant stops applying, a change reapplied on resume after the app undid
 * it, changes staying in debug mode while the dashboard session fails, and which path wins when
 * several match.
 */
package com.apptimize;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VisualExperimentsTest {
    /** A screen holding a check box (id "checkbox") and a plain view (id "empty") below a layout. */
    public abstract static class Screen extends Activity {
        /**
         * The screen keeps its views in fields so the tests can read their properties directly.
         */
        CheckBox box;
        View footer;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            LinearLayout layout = new LinearLayout(this);
            box = new CheckBox(this);
            // The paths refer to these views by the resource names "checkbox" and "empty".
            box.setId(android.R.id.checkbox);
            footer = new View(this);
            footer.setId(android.R.id.empty);
            // The app's own bottom padding of 7 is the value the footer must get back once the
            // variant no longer applies.
            footer.setPadding(0, 0, 0, 7);
            layout.addView(box);
            layout.addView(footer);
            setContentView(layout);
        }
    }

    /**
     * FormActivity and OtherFormActivity have the same layout. Paths name the activity class, so a
     * FORM path matches only FormActivity.
     */
    public static class FormActivity extends Screen {
    }

    public static class OtherFormActivity extends Screen {
    }

    /** A metadata document with one variant for everybody (or for users whose "plan" is "premium"). */
    static String metadata(boolean premiumOnly, String... changes) {
        // The conditions key is added only for premiumOnly. The changes are joined with commas
        // into the variant's actions, and the range 0 to 1000 puts every user in the group.
        return "{\"formatVersion\": 4, \"name\": \"m\", \"priority\": 1, \"labels\": [\"default\"], \"filters\": [{\"groups\": [{\"ranges\": [[0, 1000]],"
                + (premiumOnly ? " \"conditions\": [{\"attribute\": \"plan\", \"operator\": \"equals\", \"value\": \"premium\"}]," : "")
                + " \"variants\": [{\"id\": 7, \"name\": \"v1\", \"experimentId\": 3, \"experimentName\": \"form\", \"cycle\": 1, \"phase\": 0,"
                + " \"actions\": [" + String.join(", ", changes) + "]}]}]}]}";
    }

    /** A visual change: the path's keys, then the property, its type and value. */
    static String change(String path, String property, String type, String value) {
        // path and value go in as raw JSON, so callers pass comma-separated step objects and quote
        // string values themselves.
        return "{\"type\": \"visual\", \"path\": [" + path + "], \"actions\": {\"changes\": [{\"property\": \"" + property
                + "\", \"type\": \"" + type + "\", \"value\": " + value + "}]}}";
    }

    /**
     * The activity step, then an empty step matching the layout; the trailing comma and space let
     * a view step be appended.
     */
    static final String FORM = "{\"class\": \"" + FormActivity.class.getName() + "\"}, {}, ";
    /**
     * CompoundButton is a superclass of CheckBox, so this path matches the check box through its
     * class.
     */
    static final String CHECK = change(FORM + "{\"class\": \"android.widget.CompoundButton\"}", "checked", "boolean", "true");
    static final String PADDING = change(FORM + "{\"id\": \"empty\"}", "paddingBottom", "int", "42");

    /**
     * True only when both CHECK and PADDING have been applied.
     */
    static boolean changed(Screen screen) {
        return screen.box.isChecked() && screen.footer.getPaddingBottom() == 42;
    }

    @After
    public void stop() {
        TestSupport.stopSdk();
    }

    @Test
    public void variantChangesTheViewsOfEachResumedActivity() throws Exception {
        new TestSupport(metadata(false, CHECK, PADDING)).setup();
        // setup runs the activity through create, start and resume. The wait is needed because the
        // changes are not yet applied when setup returns.
        ActivityController<FormActivity> first = Robolectric.buildActivity(FormActivity.class).setup();
        TestSupport.await(() -> changed(first.get()));
        // The first screen is paused and stopped, and a new instance must be changed as well.
        first.pause().stop();
        ActivityController<FormActivity> later = Robolectric.buildActivity(FormActivity.class).setup();
        TestSupport.await(() -> changed(later.get()));
    }

    @Test
    public void imageIsDownloadedOnceThenReadFromTheDiskCache() throws Exception {
        // The image's URI needs the stub's port, so the stub starts with a placeholder document
        // and the real one is written once endpoint() is known.
        TestSupport support = new TestSupport("{}");
        AtomicInteger downloads = new AtomicInteger();
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);
        // Each request for the image is counted, so the test can tell a download from a read of
        // the disk cache.
        support.server.createContext("/logo.png", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        String image = "{\"uri\": \"" + support.endpoint() + "/logo.png\"}";
        support.setMetadata(metadata(false, change(FORM + "{\"id\": \"empty\"}", "background", "drawable", image)));
        support.setup();
        ActivityController<FormActivity> first = Robolectric.buildActivity(FormActivity.class).setup();
        TestSupport.await(() -> first.get().footer.getBackground() instanceof BitmapDrawable);
        // Exactly one download for the first start.
        assertEquals(1, downloads.get());

        // the next start of the app, with a newer document that shows the image on another screen, reads it from the disk
        TestSupport.stopSdk();
        // This path names OtherFormActivity, a screen on which the image has not been shown yet.
        String other = "{\"class\": \"" + OtherFormActivity.class.getName() + "\"}, {}, {\"id\": \"empty\"}";
        // Setting the priority to 2 makes this the newer document, and setup fetches it on this
        // start.
        support.setMetadata(metadata(false, change(other, "background", "drawable", image)).replace("\"priority\": 1", "\"priority\": 2"));
        support.setup();
        ActivityController<OtherFormActivity> next = Robolectric.buildActivity(OtherFormActivity.class).setup();
        TestSupport.await(() -> next.get().footer.getBackground() instanceof BitmapDrawable);
        // The counter is still 1, so the second screen's image came without a request to the stub.
        assertEquals(1, downloads.get());
    }

    @Test
    public void viewsGetTheirOwnValuesBackWhenTheVariantNoLongerApplies() throws Exception {
        new TestSupport(metadata(true, CHECK, PADDING)).setup();
        // metadata(true, ...) puts only users with plan "premium" into the variant.
        Apptimize.setAttribute(AttributeType.CUSTOM, "plan", "premium");
        ActivityController<FormActivity> screen = Robolectric.buildActivity(FormActivity.class).setup();
        TestSupport.await(() -> changed(screen.get()));

        // Once plan is "free" the variant no longer applies; the box is unchecked again and the
        // footer's padding returns to 7.
        Apptimize.setAttribute(AttributeType.CUSTOM, "plan", "free");
        TestSupport.await(() -> !screen.get().box.isChecked());
        assertEquals(7, screen.get().footer.getPaddingBottom());
    }

    @Test
    public void aChangeTheAppUndidIsAppliedAgainOnResumeAndStillUndoneWhenTheVariantGoes() throws Exception {
        new TestSupport(metadata(true, CHECK)).setup();
        Apptimize.setAttribute(AttributeType.CUSTOM, "plan", "premium");
        ActivityController<FormActivity> screen = Robolectric.buildActivity(FormActivity.class).setup();
        TestSupport.await(() -> screen.get().box.isChecked());
        // The app's own value is set while paused; resuming must apply the change again on top of
        // it.
        screen.pause();
        screen.get().box.setChecked(false);   // the app sets its own value again, as it would in onResume
        screen.resume();
        TestSupport.await(() -> screen.get().box.isChecked());

        // When the variant stops applying, the box goes back to unchecked, the value the app set
        // last.
        Apptimize.setAttribute(AttributeType.CUSTOM, "plan", "free");
        TestSupport.await(() -> !screen.get().box.isChecked());
    }

    @Test
    public void inDebugModeAVariantsChangeStaysWhileTheDashboardSessionFails() throws Exception {
        TestSupport support = new TestSupport(metadata(false, CHECK, PADDING));
        AtomicInteger attempts = new AtomicInteger();
        // Every dashboard request is answered with 404 and no body (length -1), and each request
        // is counted.
        support.server.createContext("/v1/dashboard", exchange -> {   // no dashboard open
            attempts.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        Properties properties = new Properties();
        properties.setProperty("debugMode", "true");
        support.setup(properties);
        ActivityController<FormActivity> screen = Robolectric.buildActivity(FormActivity.class).setup();
        TestSupport.await(() -> changed(screen.get()));
        // Waiting for one more attempt after the changes are in shows that a session failed again
        // while the screen was changed.
        int seen = attempts.get();
        TestSupport.await(() -> attempts.get() > seen);   // the SDK retries, and the session fails again
        // Running the looper for another second gives any work that follows the failure time to
        // run before the changes are checked.
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.await(() -> System.currentTimeMillis() > settled);
        assertTrue(changed(screen.get()));
    }

    @Test
    public void pathsMatchStepByStepAndTheBestMatchWins() throws Exception {
        // The five changes do the following. A View-class step under FORM matches both views with
        // padding 10. PADDING matches the footer by id. CheckBox with index 1 finds the box at
        // index 0. The alpha path has no step for the layout level. The last path uses the
        // Activity superclass and index 1, which is the footer.
        new TestSupport(metadata(false,
                change(FORM + "{\"class\": \"android.view.View\"}", "paddingBottom", "int", "10"),
                PADDING,
                change(FORM + "{\"class\": \"android.widget.CheckBox\", \"index\": 1}", "checked", "boolean", "true"),
                change("{\"class\": \"" + FormActivity.class.getName() + "\"}, {\"id\": \"empty\"}", "alpha", "float", "0.5"),
                change("{\"class\": \"android.app.Activity\"}, {}, {\"index\": 1}", "visibility", "int", "4"))).setup();
        FormActivity screen = Robolectric.buildActivity(FormActivity.class).setup().get();
        // Visibility 4 (INVISIBLE) comes from the last change; the test waits for it before
        // checking the others.
        TestSupport.await(() -> screen.footer.getVisibility() == View.INVISIBLE);
        // Both the class step and the id step match the footer, and the id's 42 wins over the
        // class's 10.
        assertEquals("an id beats a class", 42, screen.footer.getPaddingBottom());
        assertEquals("a superclass matches", 10, screen.box.getPaddingBottom());
        assertFalse("the index differs", screen.box.isChecked());
        assertEquals("a path skips no level", 1f, screen.footer.getAlpha(), 0f);
    }
}

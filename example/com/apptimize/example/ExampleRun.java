package com.apptimize.example;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertTrue;

/**
 * Runs the example app under Robolectric against the server given by -Dexample.endpoint (example/run.sh
 * starts the stub server), prints what the SDK returned, then waits for the upload that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        Intent intent = new Intent().putExtra(ExampleActivity.EXTRA_APP_KEY, System.getProperty("example.appKey"))
                .putExtra(ExampleActivity.EXTRA_ENDPOINT, System.getProperty("example.endpoint"))
                .putExtra(ExampleActivity.EXTRA_DEBUG_MODE, Boolean.getBoolean("example.debugMode"));
        // the example app runs as a debug build: debuggable, which a device tells the dashboard in debug mode
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        ExampleActivity activity = controller.get();
        long deadline = System.currentTimeMillis() + 20000;
        while (activity.getResults().startsWith("waiting") && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        System.out.println("example app shows:\n" + activity.getResults());
        Path uploads = Path.of(System.getProperty("example.uploads"));
        while (!(Files.exists(uploads) && Files.readString(uploads).contains("purchase")) && System.currentTimeMillis() < deadline + 10000) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(200);
        }
        assertTrue("the server got no upload", Files.exists(uploads));
        // -Dexample.seconds=N keeps the app open that long, printing what it shows whenever that changes
        String shown = activity.getResults();
        long end = System.currentTimeMillis() + 1000L * Long.getLong("example.seconds", 0L);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(200);
            if (!activity.getResults().equals(shown)) {
                shown = activity.getResults();
                System.out.println("example app shows:\n" + shown);
            }
        }
    }
}

/*
 * Installs the method hooks, then creates a LifecycleSource, the order set-up uses. It registers a
 * ViewEventListener that records each callback, then uses Robolectric to drive an activity with
 * one fragment from creation to destruction. The single assert fixes both which callbacks arrive
 * and their order.
 */
package com.apptimize;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * LifecycleDispatcher's hooks on the Fragment lifecycle, installed through ReflectiveHook as set-up does
 * (MethodHooks.install, then LifecycleSource.create), reach its listeners when an activity's fragments run.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleHooksTest {
    /**
     * Returns a plain TextView, so the view callback records "TextView".
     */
    public static class TextFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new TextView(getActivity());
        }
    }

    public static class FragmentActivity extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            FrameLayout root = new FrameLayout(this);
            // The fragment transaction below targets this container id 1.
            root.setId(1);
            setContentView(root);
            // commitNow adds the fragment synchronously during onCreate, so its lifecycle follows
            // the activity's from the start.
            getFragmentManager().beginTransaction().add(1, new TextFragment()).commitNow();
        }
    }

    @Test
    public void activityLifecycleReachesTheListenersThroughTheFragmentHooks() {
        MethodHooks.install(new AppContext(TestSupport.context(), new Scheduler(), null, null));
        LifecycleSource source = LifecycleSource.create(TestSupport.context());
        List<String> seen = new CopyOnWriteArrayList<>();
        source.addListener(new ViewEventListener() {
            @Override
            public void onActivityAttached(Object fragment, Activity activity) {
                seen.add("attached to " + activity.getClass().getSimpleName());
            }

            @Override
            public void onViewAttached(Object fragment, View view) {
                seen.add("view " + view.getClass().getSimpleName());
            }

            @Override
            public void onAttached(Object fragment) {
                seen.add("resumed " + fragment.getClass().getSimpleName());
            }

            @Override
            public void onViewDetached(Object fragment) {
                seen.add("paused");
            }

            @Override
            public void onDetached(Object fragment) {
                seen.add("detached");
            }
        });

        // setup() takes the activity through create, start and resume; pause, stop and destroy
        // follow, and stop adds no entry of its own.
        Robolectric.buildActivity(FragmentActivity.class).setup().pause().stop().destroy();
        // Fragment attach, view creation and resume map to the first three entries, pause to
        // "paused", and destruction to "detached".
        assertEquals("[attached to FragmentActivity, view TextView, resumed TextFragment, paused, detached]", seen.toString());
    }
}

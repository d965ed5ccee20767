package com.apptimize;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Visual changes on hooked fragments: a path names a fragment by its class and its number among the live
 * fragments of that class. A class of its own, as the fragment hooks are the process's first set-up's (MethodHooks).
 */
@RunWith(RobolectricTestRunner.class)
public class VisualFragmentsTest {
    /** A fragment whose view holds a text view (id "text1"). */
    public static class Panel extends Fragment {
        TextView text;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout root = new FrameLayout(getActivity());
            text = new TextView(getActivity());
            // android.R.id.text1 is what the path's {"id": "text1"} names.
            text.setId(android.R.id.text1);
            text.setText("own");
            root.addView(text);
            return root;
        }
    }

    /** Two panels of one class, side by side. */
    public static class PanelsActivity extends Activity {
        final Panel first = new Panel();
        final Panel second = new Panel();

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            LinearLayout layout = new LinearLayout(this);
            FrameLayout left = new FrameLayout(this);
            // Ids 1 and 2 are the containers that add() below puts the two panels into.
            left.setId(1);
            FrameLayout right = new FrameLayout(this);
            right.setId(2);
            layout.addView(left);
            layout.addView(right);
            setContentView(layout);
            // commitNow makes both panels live before onCreate returns. The first one added is
            // Panel number 0.
            getFragmentManager().beginTransaction().add(1, first).add(2, second).commitNow();
        }
    }

    @Test
    public void aFragmentKeepsItsNumberWhenItsViewIsMadeAgain() throws Exception {
        // Index 0 names only the first Panel, so the second panel's text view must keep "own".
        String path = "{\"class\": \"" + Panel.class.getName() + "\", \"index\": 0}, {\"id\": \"text1\"}";
        new TestSupport(VisualExperimentsTest.metadata(false, VisualExperimentsTest.change(path, "text", "string", "\"first\""))).setup();
        PanelsActivity screen = Robolectric.buildActivity(PanelsActivity.class).setup().get();
        TestSupport.await(() -> "first".contentEquals(screen.first.text.getText()));
        // Detaching and attaching destroys first's view and makes a new one, whose text is back to
        // "own". The change must come back because the fragment keeps its number 0.
        screen.getFragmentManager().beginTransaction().detach(screen.first).commitNow();
        screen.getFragmentManager().beginTransaction().attach(screen.first).commitNow();
        TestSupport.await(() -> "first".contentEquals(screen.first.text.getText()));
        // The second Panel, number 1, was never matched.
        assertEquals("own", screen.second.text.getText().toString());
    }
}

package com.apptimize;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the view trees visual changes are matched against (which views take part and their keys) and resolves
 * the class and id names the paths use.
 */
class ViewMatcher implements Lookup {
    final Registry registry;
    private final ClassLoader classLoader;
    private final ViewObserver observer;
    private final AppContext context;
    private final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

    ViewMatcher(ClassLoader classLoader, Registry registry, ActivityDispatcher dispatcher, ViewObserver observer, AppContext context) {
        this.classLoader = classLoader;
        this.registry = registry;
        this.observer = observer;
        this.context = context;
    }

    /** Tells when a tracked object's number changes. */
    ViewObserver getEventSource() {
        return observer;
    }

    /** Numbers the tracked objects. */
    ViewObserver getNumbering() {
        return observer;
    }

    /** Whether a view takes part in the trees; a ViewStub is only a placeholder for the views it inflates. */
    boolean accepts(View view) {
        return !(view instanceof ViewStub);
    }

    ViewItem createViewItem(View view, ViewNode parent, Integer index) {
        // Checked before ViewGroup, since a marked view is also a group and would otherwise become
        // a plain ViewCollector; the cast throws if a marked view is not a group.
        if (LibraryChecker.hasMarker(view)) {
            return new ChildViewCollector((ViewGroup) view, parent, index, this);
        }
        if (view instanceof ViewGroup) {
            return new ViewCollector(view, parent, index, this);
        }
        return new ViewItem(view, keyFor(view, index), parent, this);
    }

    Key keyFor(View view, Integer index) {
        // The id name is null for a view without a resource id, leaving the key to class and
        // index.
        return Key.of(view.getClass(), idName(view.getId()), index);
    }

    @Override
    public synchronized Class<?> findClass(String name) {
        // containsKey tells a cached miss (null) from a name not yet looked up, so a missing class
        // is tried only once. The method is synchronized because the cache is a plain HashMap.
        if (!classes.containsKey(name)) {
            try {
                // initialize=false keeps lookups from running the class's static initializers.
                classes.put(name, Class.forName(name, false, classLoader));
            } catch (ClassNotFoundException e) {
                classes.put(name, null);
            }
        }
        return classes.get(name);
    }

    /** The entry name of a view id from the app's resources, or null for a view without a resource id. */
    @Override
    public String idName(int id) {
        // Resource ids carry a nonzero top byte, as in 0x7f0a0012; ids from View.generateViewId
        // have a top byte of 0 and name no resource. NO_ID (-1) shifts to 0xFF, so it is checked
        // on its own.
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            return context.getContext().getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}

package com.apptimize;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's side of visual changes: its context and resources, the drawables changes use (images loaded and
 * cached on disk by an ImageCache, and the app's own drawables the dashboard names by URI), and the updaters to
 * tell when an image arrives.
 */
public class ContextProvider implements BitmapCallback, DrawableContext {
    static final String TAG = ContextProvider.class.getSimpleName();

    /**
     * These two maps are kept in step under this object's lock: one maps URI to drawable, the
     * other maps it back.
     */
    final Map<URI, Drawable> drawables = new HashMap<URI, Drawable>();
    final Map<Drawable, URI> drawableUris = new HashMap<Drawable, URI>();
    private final Context context;
    private final ImageCache images;
    private final DrawableResolver resolver = new DrawableUriResolver(this, null);
    private final List<ViewUpdater> listeners = new CopyOnWriteArrayList<ViewUpdater>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ContextProvider(Context context) {
        this.context = context;
        // The thread is a daemon, so pending image loads never keep the process from exiting.
        this.images = new ImageCache(this, context, Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "Apptimize-images");
            thread.setDaemon(true);
            return thread;
        }), new ConnectivityChecker(context), new DiskIndex());
    }

    Context getContext() {
        return context;
    }

    Resources getResources() {
        return context.getResources();
    }

    @Override
    public DrawableResolver getResolver() {
        return resolver;
    }

    void addListener(ViewUpdater listener) {
        listeners.add(listener);
    }

    /**
     * Starts loading the images the changes name that are not at hand yet and runs the callback on the main
     * thread; the changes that show an image apply once it has arrived.
     */
    void requestViews(List changes, ConfigCallback callback) {
        Set<URI> uris = new HashSet<URI>();
        for (Object change : changes) {
            // Every change must be a ViewPathChange, or the cast throws ClassCastException.
            for (ActionListener action : ((ViewPathChange) change).actions) {
                if (action instanceof PropertyChange) {
                    collectUris(((PropertyChange) action).getValue(), uris);
                }
            }
        }
        for (URI uri : uris) {
            boolean known;
            // Only the check holds the lock; the load itself starts outside it.
            synchronized (this) {
                known = drawables.containsKey(uri);
            }
            // Images already at hand, and URIs that are not network URIs (such as the app's own
            // drawables), are not fetched.
            if (!known && images.isNetworkUri(uri)) {
                images.loadAsync(uri, 0);
            }
        }
        // The callback is posted without waiting for the loads; the changes that need an image
        // apply later, when it arrives.
        handler.post(callback);
    }

    /** A message of the dashboard naming images ({"images": [uri...]}): loads them ahead. */
    void handle(JSONObject json) {
        Set<URI> uris = new HashSet<URI>();
        JSONArray list = json.optJSONArray("images");
        for (int i = 0; list != null && i < list.length(); i++) {
            // A malformed entry makes URI.create throw IllegalArgumentException, and then none of
            // the message's images are prefetched.
            uris.add(URI.create(list.optString(i)));
        }
        images.prefetch(uris);
    }

    @Override
    public void onBitmapLoaded(URI uri, Bitmap bitmap, int resourceId) {
        // Built with the app's resources so that the drawable takes the display density.
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        synchronized (this) {
            drawables.put(uri, drawable);
            drawableUris.put(drawable, uri);
        }
        // Updaters are told after the lock is released, so they can look the new drawable up.
        for (ViewUpdater listener : listeners) {
            listener.requestUpdate();
        }
    }

    /** Finds the image URIs in a change's value: every "uri" in it and in the objects and arrays inside it. */
    private static void collectUris(Object value, Set<URI> uris) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object item = object.opt(key);
                // A "uri" value that is not a string is searched like any other value.
                if (DrawableCodec.URI_KEY.equals(key) && item instanceof String) {
                    uris.add(URI.create((String) item));
                } else {
                    collectUris(item, uris);
                }
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                collectUris(array.opt(i), uris);
            }
        }
    }
}

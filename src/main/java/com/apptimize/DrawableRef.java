package com.apptimize;

import android.graphics.drawable.Drawable;

import java.net.URI;

/**
 * A drawable a change names: one at hand, or an image URI that a resolver turns into a drawable once the image
 * is loaded (null until then).
 */
class DrawableRef {
    private final Drawable drawable;
    private final URI uri;
    private final DrawableResolver resolver;

    private DrawableRef(Drawable drawable, URI uri, DrawableResolver resolver) {
        this.drawable = drawable;
        this.uri = uri;
        this.resolver = resolver;
    }

    DrawableRef(URI uri, DrawableResolver resolver) {
        this(null, uri, resolver);
    }

    static DrawableRef of(Drawable drawable) {
        return new DrawableRef(drawable, null, null);
    }

    /** The drawable, resolving its URI through the context's resolver, or the ref's own when context is null. */
    Drawable resolve(DrawableContext context) {
        if (uri == null) {
            return drawable;
        }
        return (context != null ? context.getResolver() : resolver).toDrawable(uri);
    }
}

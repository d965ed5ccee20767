/*
 * Converts between URIs and drawables, releases drawables, and exposes the Resources in use. toUri
 * may throw URISyntaxException.
 */
package com.apptimize;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.net.URI;
import java.net.URISyntaxException;

public interface DrawableResolver {
    Drawable toDrawable(URI uri);

    URI toUri(Drawable drawable) throws URISyntaxException;

    void releaseDrawable(Drawable drawable);

    Resources getResources();
}

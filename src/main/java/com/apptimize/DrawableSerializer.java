package com.apptimize;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * Writes a view's drawable as JSON for the dashboard: a color as {"color"}, a bitmap as its size and the URI the
 * resolver keeps it under (so a change can name it back); other drawables have no JSON form.
 */
class DrawableSerializer {
    private final DrawableResolver resolver;

    DrawableSerializer(DrawableResolver resolver) {
        this.resolver = resolver;
    }

    @SneakyThrows
    JSONObject serialize(Drawable drawable) throws ConversionException {
        if (drawable instanceof ColorDrawable) {
            return new JSONObject().put(DrawableCodec.COLOR, ((ColorDrawable) drawable).getColor());
        }
        // Only color and bitmap drawables have a JSON form; any other drawable throws.
        if (!(drawable instanceof BitmapDrawable)) {
            throw new DrawableConversionException(drawable);
        }
        resolver.releaseDrawable(drawable);
        // DrawableSizeJson supplies the size fields, and the bitmap's URI from the resolver is
        // added under "uri".
        return new DrawableSizeJson(this, (BitmapDrawable) drawable).put(DrawableCodec.URI_KEY, resolver.toUri(drawable).toString());
    }
}

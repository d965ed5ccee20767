/*
 * Converts between a drawable and its JSON in both directions through DrawableRef: decode builds a
 * ref and convert resolves it with this codec's resolver, while convertBack wraps the drawable and
 * encode writes it with a DrawableSerializer sharing that resolver.
 */
package com.apptimize;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.net.URI;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * Converts drawables to and from their JSON: {"uri": ...} for an image (resolved through the resolver once it
 * is loaded) and {"color": argb} for a plain color.
 */
class DrawableCodec implements BiConverter<JSONObject, Drawable> {
    static final PropertyType<JSONObject> stateType = PropertyType.DRAWABLE;
    static final String URI_KEY = "uri";
    static final String COLOR = "color";

    final DrawableResolver resolver;
    private final DrawableSerializer serializer;

    private DrawableCodec(DrawableResolver resolver) {
        this.resolver = resolver;
        this.serializer = new DrawableSerializer(resolver);
    }

    static DrawableCodec create(DrawableResolver resolver) {
        return new DrawableCodec(resolver);
    }

    /**
     * resolve(null) falls back to the ref's own resolver; a ref made by of() has no URI, so its
     * wrapped drawable is serialized as is.
     */
    JSONObject encode(DrawableRef ref) throws ConversionException {
        return serializer.serialize(ref.resolve(null));
    }

    DrawableRef decode(JSONObject json) {
        // A "color" key wins over "uri", so such JSON becomes a ColorDrawable without the
        // resolver.
        if (json.has(COLOR)) {
            return DrawableRef.of(new ColorDrawable(json.optInt(COLOR)));
        }
        return new DrawableRef(URI.create(json.optString(URI_KEY)), resolver);
    }

    @Override
    public Drawable convert(JSONObject json) {
        return decode(json).resolve(null);
    }

    @Override
    @SneakyThrows
    public JSONObject convertBack(Drawable drawable) {
        return encode(DrawableRef.of(drawable));
    }

    @Override
    public Class<Drawable> getTargetType() {
        return Drawable.class;
    }

    @Override
    public Class<JSONObject> getSourceType() {
        return JSONObject.class;
    }
}

/*
 * Wraps another JSONObject converter so metadata survives both directions: the delegate converts
 * first, then metadata is read from or written to the same JSON. The target type comes from the
 * delegate.
 */
package com.apptimize;

import org.json.JSONObject;

public class MetadataJsonConverter<E extends MetadataHolder> implements BiConverter<JSONObject, E> {

    private BiConverter<JSONObject, E> delegate;

    private MetadataJsonConverter(BiConverter<JSONObject, E> delegate) {
        this.delegate = delegate;
    }

    public static <E extends MetadataHolder> MetadataJsonConverter wrap(BiConverter<JSONObject, E> delegate) {
        return new MetadataJsonConverter<>(delegate);
    }

    @Override
    public JSONObject convertBack(E source) {
        JSONObject result = delegate.convertBack(source);
        // Must follow the delegate call, which creates the JSON object written into.
        source.writeMetadataTo(result);
        return result;
    }

    @Override
    public E convert(JSONObject source) {
        E result = delegate.convert(source);
        result.setMetadata(MetadataReader.read(source));
        return result;
    }

    @Override
    public Class<JSONObject> getSourceType() {
        return JSONObject.class;
    }

    @Override
    public Class<? extends E> getTargetType() {
        return delegate.getTargetType();
    }
}

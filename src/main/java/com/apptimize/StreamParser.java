/*
 * Base for parsers turning an InputStream into a T; keeps the given ConfigLoader and public cache
 * key, etag, checksum and MIME type fields, all starting null.
 */
package com.apptimize;

import java.io.InputStream;

abstract class StreamParser<T>
{
    public abstract T parse(final InputStream stream);
    
    final ConfigLoader configLoader;
    public String cacheKey;
    public String etag;
    public String checksum;
    public String mimeType;
    
    protected StreamParser(final ConfigLoader configLoader) {
        this.cacheKey = null;
        this.etag = null;
        this.checksum = null;
        this.mimeType = null;
        this.configLoader = configLoader;
    }
}

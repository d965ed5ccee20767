/*
 * Maps drawables to URIs and back through two maps owned by the ContextProvider, taking the
 * provider's monitor around every access. toUri returns the URI already recorded for a drawable,
 * or makes a new one whose scheme is a stored string and whose scheme-specific part is the count
 * of drawables mapped so far, so the first gets "0" and the next "1". releaseDrawable files the
 * drawable under that URI in the drawables map, and toDrawable looks it up there later. The two
 * stored strings are unmasked once on class load.
 */
package com.apptimize;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.net.URI;
import java.net.URISyntaxException;

class DrawableUriResolver implements DrawableResolver
{
    final ContextProvider provider;
    private static final String[] strings;

    private DrawableUriResolver(final ContextProvider provider)
    {
        super();
        this.provider = provider;
    }

    @Override
    public Resources getResources()
    {
        return this.provider.getResources();
    }

    @Override
    public Drawable toDrawable(final URI uri)
    {
        // Locking on the provider keeps these reads in step with the writes that toUri and
        // releaseDrawable make under the same lock.
        synchronized (this.provider)
        {
            return this.provider.drawables.get(uri);
        }
    }

    @Override
    public URI toUri(final Drawable drawable) throws URISyntaxException
    {
        synchronized (this.provider)
        {
            // The lookup and the put below sit under one lock, so two threads cannot both read the
            // same size and give two drawables the same number.
            if (this.provider.drawableUris.containsKey(drawable))
            {
                return this.provider.drawableUris.get(drawable);
            }
            // The size is read before the put, so numbering starts at 0 and rises by one for each
            // new drawable while the map only grows.
            final URI uri = new URI(strings[1], Integer.toString(this.provider.drawableUris.size()), null);
            this.provider.drawableUris.put(drawable, uri);
            return uri;
        }
    }

    @Override
    public void releaseDrawable(final Drawable drawable)
    {
        synchronized (this.provider)
        {
            try
            {
                // toUri takes the provider lock again inside this block, which works because Java
                // monitors are reentrant.
                this.provider.drawables.put(this.toUri(drawable), drawable);
            }
            catch (URISyntaxException ex)
            {
                // The checked exception is logged and then rethrown unchecked, so callers need not
                // declare URISyntaxException.
                Logger.error(ContextProvider.TAG, DrawableUriResolver.strings[0]);
                throw new RuntimeException(ex);
            }
        }
    }

    static {
        strings = new String[2];
        DrawableUriResolver.strings[0] = decode("2  1+Q,/}:Q nC\r8a(y-Q nr-\u00106/t3\u0014");
        DrawableUriResolver.strings[1] = decode("\u00153/a>\u0013-+");
    }

    // Strings are stored XOR-masked and unmasked once on class load
    private static String decode(final String masked)
    {
        final char[] chars = masked.toCharArray();
        int index = 0;
        do
        {
            int mask;
            // The masks cycle through 113, 65, 78, 22 and 95 by index modulo 5; for example, index
            // 6 uses 65.
            switch (index % 5)
            {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 22;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    DrawableUriResolver(final ContextProvider provider, final KeywordSet keywords)
    {
        // The KeywordSet argument is ignored, and construction goes on to the private constructor.
        this(provider);
    }
}

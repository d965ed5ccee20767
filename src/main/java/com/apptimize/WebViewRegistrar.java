package com.apptimize;

import android.webkit.WebView;

/**
 * Registers the WebView properties a variant can change: the page it shows.
 */
class WebViewRegistrar {
    static void register(Registry registry, ContextProvider provider) {
        // The url is written with loadUrl and read back with getUrl.
        registry.add(PropertyDescriptor.create("url", PropertyType.STRING, ClassIdentity.of(String.class),
                PropertyBinding.of(WebView.class, String.class, "loadUrl", "getUrl")));
    }
}

package com.apptimize;

/**
 * Where drawable URIs are resolved: the app's images and drawables (ContextProvider).
 */
interface DrawableContext {
    DrawableResolver getResolver();
}

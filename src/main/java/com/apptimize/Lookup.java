package com.apptimize;

/**
 * Resolves what a view path names: class names through the app's class loader, view ids to their entry names.
 */
interface Lookup {
    Class<?> findClass(String name);

    String idName(int id);
}

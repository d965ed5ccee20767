/*
 * Single accessor that hands out an Endpoints instance.
 */
package com.apptimize;

public interface Provider {
    Endpoints getEndpoints();
}

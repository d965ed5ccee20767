package com.apptimize;

/**
 * Something that loads configuration through StreamParsers.
 */
interface ConfigLoader {
}

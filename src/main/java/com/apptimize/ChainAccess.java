package com.apptimize;

/**
 * Marker parameter type of the package constructors of TransformChain's helper visitors.
 */
final class ChainAccess {
    private ChainAccess() {
    }
}

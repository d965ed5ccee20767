/*
 * Package-private class with no fields, methods or constructors beyond the default.
 */
package com.apptimize;

class EmptyHolder2 {}

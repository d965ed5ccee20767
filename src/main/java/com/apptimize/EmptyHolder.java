/*
 * Class with no fields or methods, so it carries no state or behaviour of its own.
 */
package com.apptimize;

class EmptyHolder {
}

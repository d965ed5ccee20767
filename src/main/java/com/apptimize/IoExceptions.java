/*
 * Wraps any throwable as the cause of a new IOException for callers that need that type.
 */
package com.apptimize;

import java.io.IOException;

class IoExceptions {

  public static IOException toIoException(Throwable throwable) {
    //noinspection ThrowableInstanceNeverThrown
    return new IOException(throwable);
  }
}

/*
 * Declares a callback that receives an object together with its integer index.
 */
package com.apptimize;

public interface IndexedCallback {
  public abstract void accept(Object object, int index);
}

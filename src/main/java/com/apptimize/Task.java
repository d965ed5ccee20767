package com.apptimize;

/**
 * A unit of work that the SDK hands to its dispatchers and executors.
 */
public abstract class Task implements Runnable {
    @Override
    public abstract void run();
}

package com.apptimize;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Storage guard used until the lock file is set up: a lock shared by this process only.
 */
class MemoryStorage implements Storage {
    private final ReentrantLock lock = new ReentrantLock();

    @Override
    public void open() {
        lock.lock();
    }

    @Override
    public void close() {
        lock.unlock();
    }
}

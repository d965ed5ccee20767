package com.apptimize;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Storage guard shared by all the app's processes: an exclusive lock on a file.
 */
class FileStorage implements Storage {
    // the threads of this process take turns; the file lock keeps the other processes out
    private static final ReentrantLock threads = new ReentrantLock();
    private final File file;
    private RandomAccessFile access;
    private FileLock lock;

    FileStorage(File file) {
        this.file = file;
    }

    @Override
    public void open() throws IOException {
        threads.lock();
        // A nested open on the same thread: the file lock is already held, so only the hold count
        // grows.
        if (threads.getHoldCount() > 1) {
            return;
        }
        try {
            access = new RandomAccessFile(file, "rw");
            // Blocks until no other process holds the lock.
            lock = access.getChannel().lock();
        } catch (IOException e) {
            try {
                if (access != null) access.close();
            } finally {
                // Drops the hold taken above, so a failed open leaves nothing locked.
                threads.unlock();
            }
            throw e;
        }
    }

    @Override
    public void close() {
        try {
            // Only the outermost close releases the file; inner closes just drop a hold.
            if (threads.getHoldCount() == 1) {
                lock.release();
                access.close();
            }
        } catch (IOException e) {
            Logger.warn(FileStorage.class.getSimpleName(), file.getPath(), e);
        } finally {
            threads.unlock();
        }
    }
}

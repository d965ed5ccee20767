package com.apptimize;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Storage guard shared by all the app's processes: an exclusive lock on a file.
 */
class FileStorage implements Storage {
    private final File file;
    private RandomAccessFile access;
    private FileLock lock;

    FileStorage(File file) {
        this.file = file;
    }

    @Override
    public void open() throws IOException {
        access = new RandomAccessFile(file, "rw");
        lock = access.getChannel().lock();
    }

    @Override
    public void close() {
        try {
            lock.release();
            access.close();
        } catch (IOException e) {
            Logger.warn(FileStorage.class.getSimpleName(), file.getPath(), e);
        }
    }
}

/*
 * Reads named record files from the app's cache directory and pairs their content with the file's
 * last-modified time. loadRecord reads a record and then deletes it, so the record is consumed
 * once.
 */
package com.apptimize;

import android.content.Context;

import java.io.File;
import java.util.Date;

/**
 * Record files in the app's cache directory: read one (readRecord), or read and delete it (loadRecord).
 */
class CacheFiles {
    static File getDirectory(Context context) {
        return context.getCacheDir();
    }

    static File getFile(Context context, String name) {
        return new File(getDirectory(context), name);
    }

    static CacheRecord readRecord(Context context, AppContext appContext, String name) {
        File file = getFile(context, name);
        String content = ErrorFormatter.readFile(file);
        // When the file yields no content, there is no record.
        if (content == null) {
            return null;
        }
        return new CacheRecord(new Date(file.lastModified()), content);
    }

    static CacheRecord loadRecord(Context context, AppContext appContext, String name) {
        CacheRecord record = readRecord(context, appContext, name);
        // The file is deleted even when the read gave null.
        getFile(context, name).delete();
        return record;
    }
}

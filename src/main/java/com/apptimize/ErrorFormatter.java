package com.apptimize;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers for errors and diagnostics: stack-trace text, files read as text, directory reports,
 * the SDK version and the install id.
 */
final class ErrorFormatter {
    private static final String TAG = ErrorFormatter.class.getSimpleName();

    /** The id of this install, which the install allow and block lists hold. */
    static String getInstallId() {
        return SettingsStore.getInstance().getInstallId();
    }

    /** The SDK's version, as the dashboard is told it. */
    static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /** The throwable with its stack trace, as text. */
    static String format(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    static boolean equal(String a, String b) {
        // Two nulls are equal; a null and a string are not.
        return a == null ? b == null : a.equals(b);
    }

    /** The file's text, or null when it does not exist or can't be read. */
    static String readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's length when reading starts, so a file that grows
            // meanwhile is cut at that length.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // The stream ended early, so only the bytes read so far are kept.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Decodes as UTF-8 only the bytes actually read.
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.debug(TAG, "Could not read " + file, e);
            return null;
        }
    }

    /** Logs how many files and bytes the directory holds. */
    static void report(File dir) {
        // listFiles gives null when dir is not a directory or can't be listed, and the report then
        // shows 0 files.
        File[] files = dir.listFiles();
        long bytes = 0;
        if (files != null) {
            for (File file : files) {
                // Only direct entries count, so a subdirectory adds its own entry's length, not
                // its contents.
                bytes += file.length();
            }
        }
        Logger.debug(TAG, dir + ": " + (files != null ? files.length : 0) + " files, " + bytes + " bytes");
    }
}

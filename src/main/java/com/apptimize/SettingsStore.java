package com.apptimize;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public class SettingsStore {
    private static final String[] strings;

    // XOR-encoded string table
    static {
        String[] encoded = { "-23\u0015z!+9\u0004L<0&\u0007`\u0013", "\u000f-6\rwl,,\u00153#2&\u000f38*&A`)67\b}+1c\u0012g#0\"\u0006v", "-23\u0015z!+9\u0004L<0&\u0007`b.,\u0002x" };
        int[] key = { 76, 66, 67, 97, 19 };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            strings[n] = new String(chars).intern();
        }
    }

    private static final String tag = SettingsStore.class.getSimpleName();
    private static SettingsStore instance = null;

    private Storage storage;

    public static void initialize(AppContext config) {
        if (instance == null) {
            instance = new SettingsStore(config);
        }
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    private SettingsStore(AppContext config) {
        this.config = config;
        this.storage = new MemoryStorage();
    }

    private AppContext config = null;

    final SharedPreferences getPreferences(Context context) {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            flags |= PrefsMode.PREFERENCES_MODE;
        }
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
        try {
            return context.getSharedPreferences(strings[0] + context.getPackageName(), flags);
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }

    public synchronized boolean getBoolean(Context context, final String key, final boolean defaultValue) {
        final Context applicationContext = context.getApplicationContext();
        final AtomicReference<Boolean> ref = new AtomicReference<Boolean>(defaultValue);
        runWithStorage(new BooleanPrefReader(this, ref, applicationContext, key, defaultValue));
        return ref.get();
    }

    public synchronized void putBoolean(Context context, final String key, final boolean value) {
        write(context.getApplicationContext(), new BooleanValueWriter(this, key, value));
    }

    public synchronized long getLong(Context context, final String key, final long defaultValue) {
        final Context applicationContext = context.getApplicationContext();
        final AtomicReference<Long> ref = new AtomicReference<Long>(defaultValue);
        runWithStorage(new LongValueReader(this, ref, applicationContext, key, defaultValue));
        return ref.get();
    }

    public synchronized void putLong(Context context, final String key, final long value) {
        write(context.getApplicationContext(), new LongValueWriter(this, key, value));
    }

    public synchronized String getString(Context context, final String key, final String defaultValue) {
        final Context applicationContext = context.getApplicationContext();
        final AtomicReference<String> ref = new AtomicReference<String>(defaultValue);
        runWithStorage(new StringPrefReader(this, ref, applicationContext, key, defaultValue));
        return ref.get();
    }

    public synchronized void putString(Context context, final String key, final String value) {
        write(context.getApplicationContext(), new StringValueWriter(this, key, value));
    }

    public synchronized void write(Context context, final PrefsWriter writer) {
        final Context applicationContext = context.getApplicationContext();
        runWithStorage(new PrefsWriterTask(this, applicationContext, writer));
    }

    public synchronized void flush(Context context) {
        write(context.getApplicationContext(), new FlushWriter(this));
    }

    /** The per-install id, made and stored on first use. */
    public String getInstallId() {
        return AppUtils.getOrCreateInstallId(config.getContext(), config);
    }

    /** Whether a dashboard preview is dropped after failed metadata loads. */
    public boolean isRollbackEnabled() {
        return getBoolean(config.getContext(), "apptimize_rollback_enabled", false);
    }

    public synchronized void openStorage(Context context) {
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        try {
            this.storage = new FileStorage(new File(context.getFilesDir(), strings[2]));
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }

    private void runWithStorage(Task runnable) {
        try {
            storage.open();
            try {
                runnable.run();
            } finally {
                storage.close();
            }
        } catch (IOException e) {
            Logger.warn(tag, strings[1], e);
        }
    }
}

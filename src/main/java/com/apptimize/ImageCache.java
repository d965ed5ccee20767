package com.apptimize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class ImageCache {

    Context context;
    private BitmapCallback callback;
    private ExecutorService executor;
    private final ConnectivityChecker connectivity;
    private final DiskIndex diskIndex;
    private static final String[] messages = {
            decode("tM\u0006#}\u0017[\u001am}R\f\u001cll\u0017O\tgaRHHmdVK\r$"), decode("xJ\u000eh`YID$gXXHhfVH\u0001jn\u0017"), decode("cE\u0005am\u0017C\u001dp)[C\t``YKH"), decode("uM\f$`ZM\u000fa)b~$"), decode("tM\u0006#}\u0017@\u0007em\u0017X\u0000a)^A\tcl"),
            decode("V\\\u0018p`ZE\u0012aV^A\tclD"), decode("tM\u0006#}\u0017^\rem\u0017X\u0000a)TM\u000bllS\f\u0001ihPIH"), decode("_X\u001ctz"), decode("_X\u001ct")
    };
    private final static String logTag = ImageCache.class.getSimpleName();

    public ImageCache(BitmapCallback callback, Context context, ExecutorService executor, ConnectivityChecker connectivity, DiskIndex diskIndex) {
        this.callback = callback;
        this.context = context;
        this.executor = executor;
        this.connectivity = connectivity;
        this.diskIndex = diskIndex;
        executor.submit(new StartupTask(this));
    }

    public void loadAsync(URI uri, int resourceId) {
        executor.submit(new LoadTask(this, uri, resourceId));
    }

    void loadBitmap(URI uri, int resourceId) {
        Bitmap bitmap;
        if (isNetworkUri(uri)) {
            bitmap = readCachedBitmap(uri);
            if (bitmap != null) {
                diskIndex.finishLoading(uri);
                callback.onBitmapLoaded(uri, bitmap, resourceId);
                return;
            }
        }

        bitmap = downloadBitmap(uri);
        diskIndex.finishLoading(uri);
        if (bitmap != null) {
            callback.onBitmapLoaded(uri, bitmap, resourceId);
        }
    }

    private Bitmap downloadBitmap(URI uri) {
        Bitmap bitmap = null;
        if (connectivity.isOffline()) {
            Logger.info(logTag, messages[1] + uri);
        } else {
            // Another load of the same image is running: wait for it and use its cached result.
            if (diskIndex.isLoading(uri)) {
                diskIndex.awaitLoading(uri);
                return readCachedBitmap(uri);
            }
            try {
                URL url = uri.toURL();
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.connect();
                InputStream is = new BufferedInputStream(conn.getInputStream());
                byte[] buffer = Checksum.readBytes(is);
                writeCache(uri, buffer);
                bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            } catch (MalformedURLException e) {
                Logger.warnWithCause(logTag, messages[3], e);
            } catch (SocketTimeoutException e) {
                Logger.warn(logTag, messages[2] + uri);
            } catch (IOException e) {
                Logger.error(logTag, messages[4], e);
            }
        }
        return bitmap;
    }

    public Bitmap readCachedBitmap(URI imageUri) {
        File file = new File(getCacheDir(context), toCacheFileName(imageUri));

        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskWrites();
        try {
            if (!file.exists()) {
                return null;
            }

            BufferedInputStream stream = null;

            try {
                stream = new BufferedInputStream(new FileInputStream(file));
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                return bitmap;
            } catch (Exception e) {
                Logger.warnWithCause(logTag, messages[6] + imageUri, e);
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception ce) {
                    // Do nothing.
                }
                return null;
            }
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    public void writeCache(URI imageUri, byte[] buffer) {
        final File file = new File(getCacheDir(context), toCacheFileName(imageUri));

        try {
            StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskWrites();
            try {
                final FileChannel channel = new FileOutputStream(file).getChannel();
                try {
                    channel.write(ByteBuffer.wrap(buffer));
                } finally {
                    channel.close();
                }
            } finally {
                StrictMode.setThreadPolicy(threadPolicy);
            }
        } catch (Exception e) {
            Logger.warnWithCause(logTag, messages[0] + imageUri, e);
        }
    }

    public boolean isNetworkUri(URI uri) {
        String scheme = uri.getScheme();
        return scheme.equals(messages[8]) || scheme.equals(messages[7]);
    }

    public static File getCacheDir(Context context) {
        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskWrites();
        try {
            return new File(context.getFilesDir().getPath(), messages[5]);
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    final void ensureCacheDir() {
        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskWrites();
        try {
            getCacheDir(context).mkdir();
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    final String toCacheFileName(URI uri) {
        return uri.toString().replace('/', '_');
    }

    public void prefetch(Set<URI> imageUris) {
        executor.submit(new PrefetchTask(this, imageUris));
    }

    // Reverses the XOR obfuscation of the stored string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

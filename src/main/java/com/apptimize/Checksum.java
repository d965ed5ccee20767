package com.apptimize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.Adler32;

/**
 * Byte helpers for checksums: an order-free encoding of a set, and reading a stream fully.
 */
final class Checksum {
    private Checksum() {
    }

    static void update(Adler32 checksum, byte[] bytes) {
        checksum.update(bytes, 0, bytes.length);
    }

    /** The sorted string forms of the elements, so equal sets give equal bytes in every process. */
    static byte[] serialize(Set<?> values) {
        Set<String> sorted = new TreeSet<>();
        for (Object value : values) {
            sorted.add(String.valueOf(value));
        }
        return sorted.toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}

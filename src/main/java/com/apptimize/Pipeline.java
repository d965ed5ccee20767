package com.apptimize;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * The TransformChain of an evaluation; it knows the user's rollout bucket (0..999), which
 * RangeCheckState compares with the groups' ranges.
 */
class Pipeline extends TransformChain {
    private final int bucket;

    Pipeline(String appId, String sessionId, Visitor visitor) {
        super(visitor);
        CRC32 crc = new CRC32();
        crc.update((appId + ":" + sessionId).getBytes(StandardCharsets.UTF_8));
        // getValue is 0..4294967295, so the bucket is 0..999. For example, 4294967295 gives 295.
        // The same appId and sessionId always give the same bucket.
        bucket = (int) (crc.getValue() % 1000);
    }

    static int getBucket(Pipeline pipeline) {
        return pipeline.bucket;
    }
}

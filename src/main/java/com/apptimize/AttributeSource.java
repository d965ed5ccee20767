package com.apptimize;

import java.util.Arrays;
import java.util.List;

/**
 * Where attributes come from: the app, the SDK, or the customer user's account; each source spans
 * some attribute types.
 */
enum AttributeSource {
    APP(AttributeType.USER, AttributeType.CUSTOM),
    SDK(AttributeType.PROVIDED, AttributeType.COUNTERS),
    ACCOUNT(AttributeType.PROFILE, AttributeType.ACCOUNT, AttributeType.SEGMENT, AttributeType.IDENTITY);

    final List<AttributeType> types;

    AttributeSource(AttributeType... types) {
        this.types = Arrays.asList(types);
    }
}

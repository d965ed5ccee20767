package com.apptimize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigBuilder {
    private Long appId;
    private Long deviceId, userId, sessionId;
    private List<String> tags, filters, categories, excludes;
    private Map<String, String> attributes;

    public ConfigBuilder(ConfigData initialData) {
        this.appId = initialData.appId;
        this.deviceId = initialData.deviceId;
        this.userId = initialData.userId;
        this.sessionId = initialData.sessionId;
        this.tags = initialData.tags;
        this.filters = initialData.filters;
        this.categories = initialData.categories;
        this.excludes = initialData.excludes;
        this.attributes = initialData.attributes;
    }

    public static ConfigBuilder createDefault() {
        return new ConfigBuilder(ConfigData.DEFAULT);
    }

    public ConfigBuilder merge(ConfigData config) {
        if (config == null) return this;
        if (config.appId != null) this.appId = config.appId;
        if (config.deviceId != null) this.deviceId = config.deviceId;
        if (config.userId != null) this.userId = config.userId;
        if (config.sessionId != null) this.sessionId = config.sessionId;
        if (config.tags != null) this.tags = config.tags;
        if (config.filters != null) this.filters = config.filters;
        if (config.categories != null) this.categories = config.categories;
        if (config.excludes != null) this.excludes = config.excludes;
        if (config.attributes != null) this.attributes = config.attributes;
        return this;
    }

    public ConfigBuilder withAttribute(String value) {
        if (value != null) {
            Map<String, String> newAttributes = new HashMap<String, String>(this.attributes);
            newAttributes.put(attributeKey, value);
            this.attributes = newAttributes;
        }
        return this;
    }

    public ConfigData build() {
        return new ConfigData(appId, deviceId, userId, sessionId, tags, filters, categories, excludes, attributes);
    }

    // The attribute key is stored XOR-encoded and decoded once when the class loads.
    private static final String attributeKey;

    static {
        char[] chars = "}\\6X\u0006j@\u000bE\u0018".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 55;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        attributeKey = new String(chars).intern();
    }
}

package com.apptimize;

import java.util.List;

import org.json.JSONObject;

/**
 * A parsed metadata document; a newer document replaces an older one by priority.
 */
public abstract class BaseEntity {

    public abstract JSONObject toJson();

    public abstract int getPriority();

    public abstract List<String> getLabels();

    public abstract List<VisualChange> collectNodes();

    /**
     * The document's sequence number.
     */
    public int getIdentifier() {
        // Unless overridden, the priority doubles as the sequence number.
        return getPriority();
    }

    /**
     * The labels the results of this document are uploaded under.
     */
    public List getPendingEntries() {
        // Returns getLabels() as a raw List.
        return getLabels();
    }
}

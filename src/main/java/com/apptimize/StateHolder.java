package com.apptimize;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * Holds one CachedState and keeps a copy of it in its Provider's storage, read back on the next start.
 * A preview holder (the dashboard's state) lets reset() drop that copy, so the preview does not come back.
 */
class StateHolder {
    private final Provider provider;
    private final AppContext context;
    private final boolean preview;
    private CachedState state;
    private boolean loaded;

    StateHolder(Provider provider, AppContext context, boolean preview) {
        this.provider = provider;
        this.context = context;
        this.preview = preview;
    }

    @SneakyThrows
    synchronized CachedState getState() {
        if (!loaded) {
            loaded = true;
            JSONObject json = provider.getEndpoints().getJsonDataSource().getJson();
            if (json != null) {
                state = CachedState.fromJson(json, context);
            }
        }
        return state;
    }

    CachedState load() {
        return getState();
    }

    synchronized void setState(CachedState state) {
        this.state = state;
        loaded = true;
        persist();
    }

    void save(CachedState state) {
        setState(state);
    }

    /** Drops the stored copy of a preview; the state stays in use until it is replaced. */
    synchronized void reset() {
        if (preview) {
            provider.getEndpoints().getDataSink().write(null);
        }
    }

    @SneakyThrows
    synchronized void persist() {
        provider.getEndpoints().getDataSink().write(state == null ? null : state.toJson());
    }
}

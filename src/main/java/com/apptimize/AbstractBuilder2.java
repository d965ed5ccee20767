/*
 * Base of a family of fluent builders for log events. Each setter stores one field and returns
 * self(), so calls chain on the concrete subtype, and build() turns the collected state into an
 * event of type E. The event type is fixed at construction. Every other field stays null or zero
 * until its setter is called. Subclasses supply self() and build() and add their own fields.
 */
package com.apptimize;

import java.io.Serializable;
import java.util.Map;

/**
 * T is the concrete builder itself, so setters declared here still return the subclass and keep
 * its extra setters reachable in one chain.
 */
public abstract class AbstractBuilder2<T extends AbstractBuilder2<T, E>, E extends LogEvent> implements Serializable {
    private static final long serialVersionUID = 0L;
    private final LogEventType type;
    private String userId;
    private long timestamp;
    private long uptime;
    private long sequence;
    private long limit;
    private long session;
    private Map<String, Object> extras;

    public AbstractBuilder2(LogEventType type) {
        this.type = type;
    }

    /**
     * Must return this as T, since every setter returns its result.
     */
    protected abstract T self();

    public LogEventType getType() {
        return type;
    }

    public T setUserId(String userId) {
        this.userId = userId;
        return self();
    }

    public T setTimestamp(long time) {
        this.timestamp = time;
        return self();
    }

    public T setUptime(long time) {
        this.uptime = time;
        return self();
    }

    public T setSequence(long sequence){
        this.sequence = sequence;
        return self();
    }

    public T setLimit(long limit){
        this.limit = limit;
        return self();
    }

    public T setSessionInfo(long session){
        this.session = session;
        return self();
    }

    public T setExtras(Map<String, Object> extras) {
        this.extras = extras;
        return self();
    }

    /**
     * Returns the map stored by setExtras; there is no separate params field here.
     */
    public Map<String, Object> getParams() {
        return extras;
    }

    public abstract E build();

    public long getSequence(){
        return sequence;
    }

    public long getLimit(){
        return limit;
    }

    public String getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUptime() {
        return uptime;
    }

    public long getSessionInfo() {
        return session;
    }
}

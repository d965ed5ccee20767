package com.apptimize;

import java.io.Serializable;
import java.util.Map;

public abstract class AbstractBuilder2<T extends AbstractBuilder2<T, E>, E extends BaseConfig> implements Serializable {
    private static final long serialVersionUID = 0L;
    private final LogEventType client;
    private String tag;
    private long startTime;
    private long endTime;
    private long count;
    private long limit;
    private long offset;
    private Map<String, Object> extras;

    public AbstractBuilder2(LogEventType client) {
        this.client = client;
    }

    protected abstract T self();

    public LogEventType getType() {
        return client;
    }

    public T setUserId(String tag) {
        this.tag = tag;
        return self();
    }

    public T setTimestamp(long time) {
        this.startTime = time;
        return self();
    }

    public T setUptime(long time) {
        this.endTime = time;
        return self();
    }

    public T setSequence(long count){
        this.count = count;
        return self();
    }

    public T setLimit(long limit){
        this.limit = limit;
        return self();
    }

    public T setSessionInfo(long offset){
        this.offset = offset;
        return self();
    }

    public T setExtras(Map<String, Object> extras) {
        this.extras = extras;
        return self();
    }

    public Map<String, Object> getParams() {
        return extras;
    }

    public abstract E build();

    public long getSequence(){
        return count;
    }

    public long getLimit(){
        return limit;
    }

    public String getUserId() {
        return tag;
    }

    public long getTimestamp() {
        return startTime;
    }

    public long getUptime() {
        return endTime;
    }

    public long getSessionInfo() {
        return offset;
    }
}

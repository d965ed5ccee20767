package com.apptimize;

import java.util.ArrayList;
import java.util.List;

public class PendingEventQueue {

	   private List<AbstractBuilder2<?, ?>> entries = new ArrayList<AbstractBuilder2<?, ?>>();

    private UploadCallbacks listener;

    private String userId;

    synchronized public void setListener(UploadCallbacks listener) {
    	if (this.listener == null) {
    		this.listener = listener;
    		for (AbstractBuilder2<?, ?> b: entries) {
    			listener.onRequest(b, DeliveryMode.QUEUED);
    		}
    		entries.clear();
    		if (userId != null) {
    			listener.onFailure(userId);
    		}
    	}
    }

    /** Whether the event log has started: calls are then no longer kept here. */
    synchronized boolean isStarted() {
        return listener != null;
    }

    /** Keeps an event made before the event log started, to hand it over when it starts. */
    synchronized void enqueueEntry(String call, AbstractBuilder2<?, ?> builder, DeliveryMode mode) {
        Logger.debug(EventRecorder.TAG, call + " " + builder.getType() + " " + mode);
        entries.add(builder);
    }

    /** Keeps the user id set before the event log started. */
    synchronized void enqueueUserId(String call, String userId) {
        Logger.debug(EventRecorder.TAG, call + " " + userId);
        this.userId = userId;
    }
}

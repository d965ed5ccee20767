package com.apptimize;

import java.util.ArrayList;
import java.util.List;

public class PendingEventQueue {

	   private List<AbstractBuilder2<?, ?>> listeners = new ArrayList<AbstractBuilder2<?, ?>>();

    private QueueListener listener;

    synchronized public void setListener(QueueListener listener) {
    	if (this.listener == null) {
    		this.listener = listener;
    		for (AbstractBuilder2<?, ?> b: listeners) {
    			listener.receive(b, ReceiveMode.QUEUED);
    		}
    	}
    }
}

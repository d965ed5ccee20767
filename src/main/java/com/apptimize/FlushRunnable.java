package com.apptimize;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Either tells a ConfigStateManager's listeners that its state was replaced (by a state another
 * process recorded), or writes the events an EventBatcher holds.
 */
class FlushRunnable extends Task {
    final ConfigStateManager stateManager;
    final AppContext session;
    final EventBatcher batcher;

    FlushRunnable(ConfigStateManager stateManager) {
        this.stateManager = stateManager;
        this.session = null;
        this.batcher = null;
    }

    FlushRunnable(AppContext session, EventBatcher batcher) {
        this.stateManager = null;
        this.session = session;
        this.batcher = batcher;
    }

    @Override
    public void run() {
        if (batcher != null) {
            batcher.flush();
            return;
        }
        new NotifyRunnable(stateManager, new ResponseData(new HashMap<Long, Variant>(), new ArrayList<Variant>(), -1L)).run();
    }
}

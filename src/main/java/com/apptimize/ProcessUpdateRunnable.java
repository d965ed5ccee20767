/*
 * Finishes an update prepared earlier. Under the manager's lock it compares the current state's
 * config priority with this update's priority. It then either drops the update or installs its
 * cached state and hands the config, response data, excluded variants and snapshot to
 * handleUpdate.
 */
package com.apptimize;

import java.util.Set;

/**
 * After the preprocessors ran over a new state: makes it the active state and evaluates its config,
 * unless a config of higher priority was applied meanwhile.
 */
class ProcessUpdateRunnable extends Task {
    final ConfigStateManager stateManager;
    final int priority;
    final CachedState cachedState;
    final ExperimentConfig config;
    final ResponseData responseData;
    final Set<Long> excludedVariants;
    final ConfigSnapshot snapshot;

    ProcessUpdateRunnable(ConfigStateManager stateManager, int priority, CachedState cachedState, ExperimentConfig config,
                          ResponseData responseData, Set<Long> excludedVariants, ConfigSnapshot snapshot) {
        this.stateManager = stateManager;
        this.priority = priority;
        this.cachedState = cachedState;
        this.config = config;
        this.responseData = responseData;
        this.excludedVariants = excludedVariants;
        this.snapshot = snapshot;
    }

    @Override
    public void run() {
        // The lock makes the check, setState and handleUpdate a single step for other code that
        // locks the same manager.
        synchronized (stateManager) {
            CachedState current = stateManager.getCurrentState();
            // Only a strictly higher current priority wins. For example, current 2 against update
            // 2 proceeds, while current 3 against 2 returns, and no current state proceeds.
            if (current != null && current.getConfig().getPriority() > priority) {
                return;
            }
            stateManager.activeState.setState(cachedState);
            stateManager.handleUpdate(config, responseData, cachedState, excludedVariants, snapshot);
        }
    }
}

/*
 * Reacts to activation by moving the host's ServiceState, with the host object as the lock.
 */
package com.apptimize;

class ServiceStateListener implements StateCallback {
    final ServiceHost host;

    ServiceStateListener(ServiceHost host) {
        this.host = host;
    }

    @Override
    public void onBecomeActive() {
        synchronized (host) {
            // A pending host becomes RUNNING and starts. It returns here unless
            // ApptimizeSync.debugFlag is set.
            if (host.state == ServiceState.PENDING) {
                host.state = ServiceState.RUNNING;
                host.start();
                if (!ApptimizeSync.debugFlag) {
                    return;
                }
            }

            if (host.state == ServiceState.WAITING) {
                host.resume();
            }
        }
    }

    @Override
    public void scheduleDelayed() {
        // Restarts the host timer with the value 5, without taking the lock.
        host.timer.restart(5L);
    }
}

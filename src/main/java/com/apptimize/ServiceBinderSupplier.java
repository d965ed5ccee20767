/*
 * Supplies the binder of the service's messenger, looked up again on every get call.
 */
package com.apptimize;

import android.os.IBinder;

class ServiceBinderSupplier extends Flags<IBinder> {
    final ApptimizeService service;

    ServiceBinderSupplier(final ApptimizeService apptimizeService) {
        this.service = apptimizeService;
    }

    @Override
    public IBinder get() {
        return this.service.messenger.getBinder();
    }
}

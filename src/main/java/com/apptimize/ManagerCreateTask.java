/*
 * Builds an AppManager from the application context and the class loader of the other context,
 * then stores it in the shared reference for the caller to read.
 */
package com.apptimize;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

final class ManagerCreateTask extends Task {
    final Context ctx;
    final Context appCtx;

    final AtomicReference managerReference;
    ManagerCreateTask(Context appCtx, Context ctx, AtomicReference managerReference) {
        this.appCtx = appCtx;
        this.ctx = ctx;
        this.managerReference = managerReference;
    }

    @Override
    public void run() {
        // The cast throws ClassCastException unless appCtx is an Application, and the reference
        // then stays unset.
        AppManager appManager = new AppManager(
                (Application) appCtx,
                ctx.getClassLoader());
        managerReference.set(appManager);
    }
}

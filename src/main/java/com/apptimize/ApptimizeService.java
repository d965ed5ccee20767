package com.apptimize;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

/**
 * The bound service in the app's main process that its other processes bind to. Its Messenger takes
 * their requests to the main process's MessagingCore, which sends them the main process's state changes;
 * its lifecycle goes to the core's MessageHandler.
 */
public class ApptimizeService extends Service {
    Messenger messenger;
    private MessagingCore core;

    @Override
    public void onCreate() {
        super.onCreate();
        // In the main process the service shares the core that setup made, and otherwise makes its
        // own.
        core = MessagingCore.main != null ? MessagingCore.main : new MessagingCore();
        messenger = new Messenger(new MessageRouter(core, getMainLooper()));
        // Queued first, so the handler processes INIT before any bind's START.
        core.handler.sendEmptyMessage(MessagingCore.INIT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        core.handler.sendEmptyMessage(MessagingCore.START);
        return new ServiceBinderSupplier(this).get();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        core.handler.sendEmptyMessage(MessagingCore.STOP);
        // Returning true makes Android call onRebind, not onBind, for later binds.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        core.handler.sendEmptyMessage(MessagingCore.RESUME);
    }

    @Override
    public void onDestroy() {
        // Queued before super.onDestroy. The handler processes it afterwards.
        core.handler.sendEmptyMessage(MessagingCore.SHUTDOWN);
        super.onDestroy();
    }
}

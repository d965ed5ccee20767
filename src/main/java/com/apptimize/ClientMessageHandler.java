package com.apptimize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A client process's side of the link between the app's processes, and its EventRouter: it binds to
 * ApptimizeService in the main process, registers its Messenger there and replays each state change the
 * main process sends on the EventBridge registered here under the same name, comparing the state
 * checksums. A change that comes before its bridge is registered waits for it.
 */
class ClientMessageHandler extends Handler implements EventRouter {
    static final String TAG = ClientMessageHandler.class.getSimpleName();
    static final int RECORD = 1;
    static final String NAME = "name";
    static final String ACTION = "action";
    static final String CHECKSUM = "checksum";
    static final String ARGS = "args";

    final Context context;
    AppContext errorHandler;
    Messenger serviceMessenger;
    private final Messenger messenger = new Messenger(this);
    private final Map<String, EventBridge> bridges = new HashMap<String, EventBridge>();
    private final List<Message> waiting = new ArrayList<Message>();

    ClientMessageHandler(Context context) {
        // Messages arrive on the main thread and are handed on to the executor from there.
        super(Looper.getMainLooper());
        this.context = context;
    }

    /** A recorded call as it travels between the processes. */
    static Bundle record(String name, String action, long checksum, Object[] args) {
        Bundle data = new Bundle();
        data.putString(NAME, name);
        data.putString(ACTION, action);
        data.putLong(CHECKSUM, checksum);
        data.putSerializable(ARGS, args);
        return data;
    }

    @Override
    public synchronized void register(String name, EventBridge bridge) {
        bridges.put(name, bridge);
        // The loop runs over a copy because matching messages are removed from waiting inside it.
        for (Message msg : new ArrayList<Message>(waiting)) {
            if (name.equals(msg.getData().getString(NAME))) {
                waiting.remove(msg);
                Dispatcher.run(MessagingCore.executor, new ProcessMessageTask(this, msg));
            }
        }
    }

    @Override
    public void send(String name, String action, long checksum, Object[] args) {
        Logger.verbose(TAG, "Only the main process sends its state changes: " + name + '.' + action);
    }

    @Override
    public void start(AppContext appContext) {
        errorHandler = appContext;
        context.bindService(new Intent(context, ApptimizeService.class),
                new MessengerServiceConnection(this), Context.BIND_AUTO_CREATE);
    }

    void onServiceBound() {
        Message message = Message.obtain(null, MessageRouter.REGISTER);
        // replyTo tells the service which Messenger to send the state changes to.
        message.replyTo = messenger;
        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            Logger.warn(TAG, "Could not register with the Apptimize service", e);
        }
    }

    /** The main process is gone; the binding registers again when it is back. */
    void onServiceLost() {
        serviceMessenger = null;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message is copied because the looper recycles msg once handleMessage returns, before
        // the task runs.
        Dispatcher.run(MessagingCore.executor, new ProcessMessageTask(this, Message.obtain(msg)));
    }

    static void processMessage(ClientMessageHandler handler, Message msg) {
        Bundle data = msg.getData();
        String name = data.getString(NAME);
        EventBridge bridge;
        // The lookup and the enqueue hold the same lock as register. A message therefore cannot
        // enter waiting after its bridge is registered and then stay there.
        synchronized (handler) {
            bridge = handler.bridges.get(name);
            if (bridge == null) {
                handler.waiting.add(msg);
                return;
            }
        }
        // The sender's checksum is read before the replay, so it can be compared with the one this
        // process computes.
        long checksum = data.getLong(CHECKSUM);
        try {
            long myChecksum = bridge.replay(data.getString(ACTION), (Object[]) data.getSerializable(ARGS));
            // Different checksums mean that this process's state after the replay differs from the
            // main process's state.
            if (myChecksum != checksum) {
                new ChecksumMismatchTask(handler, name, checksum, myChecksum).run();
            }
        } catch (ReflectiveOperationException e) {
            Logger.error(TAG, "Could not replay " + name + '.' + data.getString(ACTION), e);
        }
    }
}

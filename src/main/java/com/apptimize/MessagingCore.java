package com.apptimize;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main process's side of the link between the app's processes, and its EventRouter: it keeps the
 * Messengers of the client processes bound to ApptimizeService and sends each of them every state change
 * the main process records. A client that registers first gets the latest change of each action.
 * ApptimizeService's lifecycle comes in through its MessageHandler.
 */
class MessagingCore implements EventRouter {
    private static final String TAG = MessagingCore.class.getSimpleName();
    static final int INIT = 1;
    static final int START = 2;
    static final int STOP = 3;
    static final int PAUSE = 4;
    static final int RESUME = 5;
    static final int SHUTDOWN = 6;

    /** The messaging thread: requests, lifecycle and replays of the link run there one at a time. */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** The main process's core, once the setup has started it. */
    static MessagingCore main;

    final MessageHandler handler = new MessageHandler(this, Looper.getMainLooper());
    private final List<Messenger> clients = new ArrayList<Messenger>();
    /**
     * Keyed by name and action, so only the latest change of each action is kept. A replaced key
     * keeps its first position, so replays follow the order in which actions were first recorded.
     */
    private final Map<String, Bundle> records = new LinkedHashMap<String, Bundle>();
    private boolean paused;
    ApptimizeSync session;
    boolean disabled;

    /** The EventRouter of this process: a MessagingCore in the main process, a ClientMessageHandler elsewhere. */
    static EventRouter create(Context context) {
        return AppUtils.isMainProcess(context) ? new MessagingCore() : new ClientMessageHandler(context);
    }

    @Override
    public void register(String name, EventBridge bridge) {
        Logger.debug(TAG, name + " sends its state changes to the app's other processes");
    }

    @Override
    public synchronized void send(String name, String action, long checksum, Object[] args) {
        Bundle data = ClientMessageHandler.record(name, action, checksum, args);
        records.put(name + '.' + action, data);
        // While paused the change is only recorded; handleResume sends it later through refresh.
        if (!paused) {
            // Loops over a copy because deliver removes a client whose process is gone.
            for (Messenger client : new ArrayList<Messenger>(clients)) {
                deliver(client, data);
            }
        }
    }

    @Override
    public void start(AppContext context) {
        // The core only becomes main; sending needs no further start.
        main = this;
    }

    /** A client process registers its Messenger and gets the latest changes. */
    synchronized void handleRegister(Message msg) {
        // ArrayList allows duplicates, so a Messenger that registers twice gets every change
        // twice.
        clients.add(msg.replyTo);
        // The lock keeps send from running in between, so the new client catches up before any
        // later change reaches it.
        for (Bundle data : records.values()) {
            deliver(msg.replyTo, data);
        }
    }

    synchronized void handleUnregister(Message msg) {
        // Removes one registration only. The records stay for clients that register later.
        clients.remove(msg.replyTo);
    }

    /** Sends every client the latest change of each action again. */
    synchronized void refresh() {
        for (Messenger client : new ArrayList<Messenger>(clients)) {
            for (Bundle data : records.values()) {
                deliver(client, data);
            }
        }
    }

    /** The service was created: Messengers of an earlier one are gone. */
    synchronized void handleInit(Message msg) {
        // Records are kept, so clients that register with the new service get the latest changes
        // again.
        clients.clear();
        paused = false;
    }

    /** A client bound to the service. */
    synchronized void handleStart(Message msg) {
        paused = false;
    }

    /** Every client unbound. */
    synchronized void handleStop(Message msg) {
        // Leaves paused as it was.
        clients.clear();
    }

    /** Changes are kept but not sent until resumed. */
    synchronized void handlePause(Message msg) {
        paused = true;
    }

    /** A client bound again: sending goes on and the clients catch up. */
    synchronized void handleResume(Message msg) {
        paused = false;
        refresh();
    }

    /** The service is destroyed. */
    synchronized void shutdown() {
        // Records are kept. Sending stays off until init, start or resume clears paused.
        clients.clear();
        paused = true;
    }

    private void deliver(Messenger client, Bundle data) {
        // While disabled nothing is sent, but send still records each change.
        if (disabled) {
            return;
        }
        Message message = Message.obtain(null, ClientMessageHandler.RECORD);
        message.setData(data);
        try {
            client.send(message);
        } catch (RemoteException e) {
            Logger.warn(TAG, "A client process is gone", e);
            // Callers that loop over clients loop over a copy, so this removal does not disturb
            // them.
            clients.remove(client);
        }
    }
}

package com.apptimize;

/**
 * Links the app's processes: EventBridges register here by name and hand it the state changes their
 * owners record, which it sends to the other processes to be replayed there. MessagingCore is the one
 * of the main process, ClientMessageHandler the one of every other process.
 */
public interface EventRouter {
    /**
     * The name is the key that send() later uses for this bridge's recorded calls.
     */
    void register(String name, EventBridge bridge);

    /** Sends one recorded call of the bridge registered under name to the other processes. */
    void send(String name, String action, long checksum, Object[] args);

    /** Called once by the setup after the AppContext holding this router is made. */
    void start(AppContext context);
}

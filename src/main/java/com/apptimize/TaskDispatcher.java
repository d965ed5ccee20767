package com.apptimize;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

/**
 * Dispatches tasks on the main thread. If there is no main looper, a background handler thread is used instead.
 */
public class TaskDispatcher {

    private static final String[] strings;

    // XOR-encoded string table
    static {
        String[] encoded = { "l\u000e$BeW\u0015 SrA@'O~I\u0005pTcD\u0012$NyBZp", "q\u0001#L7C\u00019KrA", "l\u000e$BeW\u0015 SrA@'O~I\u0005pPvL\u00149Ip\u0005\u0006?U7Q\b5\u0007zD\t>\u0007cM\u00125Fs", "d\u0010 S~H\t*B:A\t#WvQ\u00038Be" };
        int[] key = { 37, 96, 80, 39, 23 };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            strings[n] = new String(chars).intern();
        }
    }

    public static DispatchMode mode = DispatchMode.PRIMARY;
    private static final String tag = TaskDispatcher.class.getSimpleName();
    private static final Object lock = new Object();  // lock protects owner and count

    private static TaskDispatcher instance = null;

    public static void setMode(boolean sync) {
        mode = sync ? DispatchMode.PRIMARY : DispatchMode.SECONDARY;
    }

    public static void dispatch(Task runnable) {
        if (mode != DispatchMode.NONE) {
            runNow(runnable);
            if (!Apptimize.flowFlag) {
                return;
            }
        }
        dispatchSync(runnable);
    }

    public static long getCurrentId() {
        return getInstance().getWorkerThreadId();
    }

    public static void post(Task runnable) {
        getInstance().postInternal(runnable, 0);
    }

    public static void postAndWait(Task runnable, int defer) {
        getInstance().postInternal(runnable, defer);
    }

    public static void runNow(Task runnable) {
        getInstance().runInternal(runnable);
    }

    public static void dispatchSync(Task runnable) {
        getInstance().executeTask(runnable);
    }

    public static void enqueue(Task runnable) {
        getInstance().addTask(runnable);
    }

    static TaskDispatcher getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new TaskDispatcher();
                instance.start();
            }
        }
        return instance;
    }

    private TaskDispatcher() {
        looper = Looper.getMainLooper();
        if (null == looper) {
            handlerThread = new HandlerThread(strings[3]);
            handlerThread.start();
            looper = handlerThread.getLooper();
        }
        looperThreadId = looper.getThread().getId();
    }

    private Long ownerId = null;

    // depth of nested calls causing the blocking wait
    private int depth = 0;

    private long looperThreadId;
    Long workerThreadId = null;
    boolean running = false;
    private Looper looper;

    private final Queue<SyncTaskHolder> syncQueue = new ConcurrentLinkedQueue<SyncTaskHolder>();
    private final Queue<Task> taskQueue = new ConcurrentLinkedQueue<Task>();
    private final Queue<QueuedTask> requestQueue = new ConcurrentLinkedQueue<QueuedTask>();

    private HandlerThread handlerThread;

    private Task mainPoster = new MainPoster(this);

    /** Whether this thread owns the dispatcher now (runs a task on it). */
    boolean isCurrentThread() {
        synchronized (lock) {
            return ownerId != null && ownerId.longValue() == Thread.currentThread().getId();
        }
    }

    private long getWorkerThreadId() {
        return workerThreadId;
    }

    private void start() {
        final CountDownLatch latch = new CountDownLatch(1);
        final Thread t = new Thread(new ThreadStarter(this, latch));
        t.setName(tag);
        t.start();
        try {
            latch.await();
        } catch (InterruptedException e) {
            Logger.warn(tag, strings[0] + e);
        }
    }

    final void runLoop() {
        boolean flag = Apptimize.flowFlag;
        while (running) {
            try {
                QueuedTask request = null;
                synchronized (lock) {
                    if (!requestQueue.isEmpty() && (ownerId == null || ownerId.longValue() == workerThreadId.longValue())) {
                        ownerId = workerThreadId;
                        depth = 1;
                        request = requestQueue.poll();
                    } else if (requestQueue.isEmpty() && ownerId != null && ownerId.longValue() == workerThreadId.longValue()) {
                        ownerId = null;
                        depth = 0;
                        lock.notifyAll();
                        if (flag) {
                            lock.wait();
                        }
                    } else {
                        lock.wait();
                    }
                }

                // ------------------------------------------------------------------------
                // Execute Task
                if (request != null) {
                    Dispatcher.trace(tag, request.task);
                    request.done = true;
                    drainTaskQueue();
                }
            } catch (Exception e) {
                Logger.error(tag, strings[1], e);
                if (flag) {
                    break;
                }
            }
        }
    }


    private void postInternal(Task runnable, int defer) {
        boolean flag = Apptimize.flowFlag;
        QueuedTask queuedTask = new QueuedTask(this, runnable);

        synchronized (lock) {
            requestQueue.add(queuedTask);
            lock.notifyAll();
        }

        if (defer > 0) {
            long currentThreadId = Thread.currentThread().getId();
            if (looperThreadId != currentThreadId) {
                return;
            }

            do {
                if (defer <= 0 || queuedTask.done) {
                    return;
                }
                synchronized (lock) {
                    if (!queuedTask.done && syncQueue.isEmpty()) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) { }
                    }
                }
                defer -= drainSyncQueue();
            } while (!flag);
        }
    }

    private void runInternal(Task runnable) {
        boolean flag = Apptimize.flowFlag;
        long threadId = Thread.currentThread().getId();

        boolean success = false;
        while (runnable != null) {
            try {
                synchronized (lock) {
                    // if the owner or queue is empty then work here and increase our claim on the owner
                    // if this is a nested call then make the claim
                    if (threadId == workerThreadId.longValue()
                            || (ownerId == null && requestQueue.isEmpty())
                            || (ownerId != null && ownerId.longValue() == threadId)) {
                        success = true;

                        ownerId = threadId;
                        depth += 1;
                    } // else if the owner != current then we wait
                }

                if (looperThreadId == threadId) {
                    drainSyncQueue();
                }

                if (success) {
                    try {
                        if (Hooks.listener != null) {
                            Hooks.listener.onTaskStart(runnable);
                        }
                        runnable.run();
                        runnable = null;
                    } finally {
                        if (Hooks.listener != null) {
                            Hooks.listener.onTaskEnd();
                        }
                    }
                } else {
                    synchronized (lock) {
                        // the sync thread keeps draining its queue instead of waiting
                        if (ownerId != null && ownerId.longValue() != threadId
                                && (looperThreadId != threadId || syncQueue.isEmpty())) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            } finally {
                if (success) {
                    boolean owner = false;
                    try {
                        synchronized (lock) {
                            if (--this.depth == 0) {
                                owner = true;
                            }
                        }

                        if (owner) {
                            drainTaskQueue();
                        }
                    } finally {
                        // if we claimed the owner, and depth is 0, relinquish ownership
                        if (owner) {
                            synchronized (lock) {
                                ownerId = null;
                                lock.notifyAll();
                            }
                        }
                    }
                }
            }

            if (flag) {
                break;
            }
        }
    }

    final int drainSyncQueue() {
        SyncTaskHolder runnable;
        int numProcessed = 0;

        do {
            synchronized (lock) {
                runnable = null;
                if (!syncQueue.isEmpty()) {
                    runnable = syncQueue.poll();
                }
            }

            if (runnable != null) {
                ++numProcessed;
                try {
                    Dispatcher.trace(tag, runnable.task);
                } finally {
                    // ensure that runnable notifies its thread of completion
                    synchronized (runnable) {
                        runnable.done = true;
                        runnable.notify();
                    }
                }
            }
        } while (runnable != null);
        return numProcessed;
    }

    private void drainTaskQueue() {
        Task runnable;
        do {
            synchronized (lock) {
                runnable = this.taskQueue.poll();
            }

            if (runnable != null) {
                this.executeTask(runnable);
            }
        } while (runnable != null);
    }

    /**
     * Runs the task directly when already on the main thread, otherwise posts it to the looper and waits for it
     * to finish.
     */
    private void executeTask(final Task runnable) {
        if (AppUtils.isOnMainThread()) {
            try {
                if (Hooks.listener != null) {
                    Hooks.listener.onMainThreadTask(runnable);
                }
                runnable.run();
            } finally {
                if (Hooks.listener != null) {
                    Hooks.listener.onTaskEnd();
                }
            }
        }
        else {
            SyncTaskHolder holder = new SyncTaskHolder(runnable);

            synchronized (lock) {
                syncQueue.add(holder);
                lock.notifyAll();
            }

            new Handler(looper).post(mainPoster);

            // wait for the main thread to execute the action, then return to the calling code.

            synchronized (holder) {
                try {
                    if (!holder.done) {
                        holder.wait();
                    }
                } catch (InterruptedException e) {
                    Logger.debug(tag, strings[2], e);
                }
            }
        }
    }

    private void addTask(Task runnable) {
        synchronized (lock) {
            taskQueue.add(runnable);
            lock.notifyAll();
        }
    }
}

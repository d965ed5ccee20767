package com.apptimize;

import android.os.Handler;
import android.os.StrictMode;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileSyncer implements UploadCallbacks
{
    final EventRecorder owner;

    private final UploadCallbacks callbacks;
    private volatile boolean stopped;
    private long latestTime;
    private long sequence;
    private int count;
    private boolean limitReached;
    private String userId;
    private String pendingUserId;
    private AtomicReference<CountDownLatch> pendingLatch;
    private Map<String, Object> lastParams;
    private Handler handler;
    private static final String[] strings = new String[] {
        decode("\u00166\u0001\""), decode("\u00118\u0000+Ar9\u001a3\u0005 2\u0014#\u0005&?\u0010gV7&\u0000\"K12U)P?5\u00105Vr8\u0013gQ:2U4@<#U\"S79\u00014"), decode("\u00118\u0000+Ar9\u001a3\u0005\"6\u00074@r#\u001d\"\u0005!2\u00071@ w\u0011&Q7mU"), decode("\u0006?\u0010gV7%\u0003\"Wr$\u0010)Qr9\u001agA3#\u0010"),
        decode("\u0017\u00120k\u000563U\nh\u001fw\f>\\+w=\u000f\u001f?:O4Vr-\u000f="), decode("\u0006?\u0010gU3%\u0014*Vr4\u001d&K52\u0011gR;#\u001d(P&w\u0014gU3%\u0014*Vr\"\u0005#D&2U\"S79\u0001"), decode("\u00118\u0000+Ar9\u001a3\u0005\"6\u00064\u0005&?\u0010g@$2\u001b3\u0005&8U3M7w\u0019.V&2\u001b\"W"), decode("\u00118\u0000+Ar9\u001a3\u0005>8\u0014#\u0005&?\u0010g@$2\u001b3\u0005>8\u0012gV&6\u0001\"")
    };

    ProfileSyncer(final EventRecorder owner) {
        super();
        this.owner = owner;
        this.callbacks = this;
        this.stopped = false;
        this.latestTime = 0L;
        this.sequence = 0L;
        this.count = 0;
        this.limitReached = false;
        this.userId = null;
        this.pendingUserId = null;
        this.pendingLatch = new AtomicReference<CountDownLatch>(null);
        this.refreshState();
        this.handler = null;
    }

    @Override
    public synchronized void onStart() {
        this.stopped = true;
        this.owner.queue.stop();
    }

    @Override
    public synchronized boolean isCancelled() {
        return this.stopped;
    }

    @Override
    public void onFinish() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        if (this.pendingLatch.compareAndSet(null, countDownLatch)) {
            this.owner.worker.post(new LatchWaitTask(this, countDownLatch));
        }
    }

    @Override
    public void onRetry() {
        final CountDownLatch latch = this.pendingLatch.getAndSet(null);
        if (latch != null) {
            latch.countDown();
        }
    }

    @Override
    public void onFailure(String userId) {
        this.owner.worker.post(new UserIdSetTask(this, userId));
    }

    @Override
    public void onRequest(final AbstractBuilder2<?, ?> builder, final DeliveryMode deliveryMode) {
        this.owner.worker.post(new EntryAddTask(this, builder, deliveryMode));
    }

    @Override
    public void onResponse(final List<JSONObject> events, final HttpURLConnection connection) {
        this.owner.worker.post(new ResponseTask(this, events, connection));
    }

    private void refreshState() {
        if (this.owner.runtime.getThreadGuard().isActive()) {
            this.owner.worker.post(new ProfileResetTask(this));
        }
    }

    private void loadFromStorage() {
        final StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        try {
            final JsonDataSource source = this.owner.storage.getEndpoints().getJsonDataSource();
            try {
                JSONObject json = source.getJson();
                final int count = source.getCount();
                source.open();
                if (json != null) {
                    this.sequence = LogEvent.getSequence(json);
                    this.latestTime = LogEvent.getTimestamp(json);
                    this.lastParams = Collections.unmodifiableMap(new HashMap<String, Object>(LogEvent.getParams(json)));
                    this.count = count;
                    this.userId = LogEvent.getUserId(json);
                    this.pendingUserId = this.userId;
                }
            }
            catch (JSONException ex) {
                Logger.error(EventRecorder.TAG, ProfileSyncer.strings[7], ex);
            }
            finally {
                source.close();
            }
        }
        finally {
            StrictMode.setThreadPolicy(policy);
        }
    }

    private void updateUserId(final String pendingUserId) {
        if (this.stopped) {
            return;
        }
        this.pendingUserId = pendingUserId;
        if (!ErrorFormatter.equal(this.userId, pendingUserId) && this.canRecord(2)) {
            final TaggedBuilder userIdEvent = TaggedConfig.create();
            userIdEvent.setNewUserId(pendingUserId);
            this.owner.prepare(userIdEvent);
            this.record(userIdEvent);
            final String userId = this.userId;
            this.userId = pendingUserId;
            final StringAttributeBuilder previousEvent = StringAttributeEvent.create();
            previousEvent.setName(userId);
            this.owner.prepare(previousEvent);
            this.record(previousEvent);
        }
    }

    private void handleRequest(final AbstractBuilder2<?, ?> builder, final DeliveryMode deliveryMode) {
        this.owner.runtime.getThreadGuard().check();
        if (this.stopped) {
            return;
        }
        this.validateParams(builder);
        if (!this.canRecord(2)) {
            return;
        }
        this.adjustTimestamps(builder);
        this.record(builder);
        if (deliveryMode == DeliveryMode.IMMEDIATE) {
            this.owner.queue.flush();
        }
        try {
            this.owner.listener.onEvent(builder.build().toJson());
        }
        catch (JSONException ex) {
            Logger.warn(EventRecorder.TAG, ProfileSyncer.strings[6], ex);
        }
    }

    private void record(final AbstractBuilder2<?, ?> builder) {
        builder.setUserId(this.userId);
        builder.setSequence(++this.sequence);
        this.updateLatest(builder);
        this.owner.queue.enqueue(builder.build());
        ++this.count;
    }

    private void validateParams(final AbstractBuilder2<?, ?> builder) {
        this.owner.runtime.getThreadGuard().check();
        final Map<String, Object> params = builder.getParams();
        if (this.lastParams != null && !MapUtils.sameEntries(params, this.lastParams) && builder.getType() != LogEventType.PARAMS_UPDATE) {
            Logger.notice(EventRecorder.TAG, ProfileSyncer.strings[5]);
        }
        this.lastParams = params;
    }

    private boolean canRecord(final int needed) {
        if (!this.limitReached && this.count + needed <= 1000) {
            return true;
        }
        if (this.limitReached) {
            return false;
        }
        final IndexedBuilder limitEvent = IndexedRequest.create();
        this.owner.prepare(limitEvent);
        limitEvent.setIndex(this.count);
        this.record(limitEvent);
        this.limitReached = true;
        return false;
    }

    private void adjustTimestamps(final AbstractBuilder2<?, ?> builder) {
        if (builder.getTimestamp() <= this.latestTime - 60000L) {
            this.recordGap(builder.getTimestamp(), builder.getUptime());
        }
    }

    private void updateLatest(final AbstractBuilder2<?, ?> builder) {
        if (builder.getTimestamp() > this.latestTime) {
            builder.setTimestamp(builder.getTimestamp());
            this.latestTime = builder.getTimestamp();
            if (LogEvent.mode == 0) {
                return;
            }
        }
        builder.setTimestamp(++this.latestTime);
    }

    private void recordGap(final long timestamp, final long uptime) {
        if (this.stopped) {
            return;
        }
        final TimedBuilder gapEvent = TimedEvent.create();
        this.owner.prepareGap(gapEvent);
        gapEvent.setTimestamp(timestamp);
        gapEvent.setUptime(uptime);
        gapEvent.setSessionInfo(this.owner.sessionInfo);
        final long delay = this.latestTime + 1L;
        this.latestTime = timestamp - 1L;
        gapEvent
            .setStartTime(delay)
            .setEndTime(timestamp);
        this.record(gapEvent);
    }

    public void handleResponse(final List<JSONObject> events, final HttpURLConnection connection) {
        final int mode = LogEvent.mode;
        this.owner.runtime.getThreadGuard().check();
        if (events.size() == 0) {
            return;
        }
        final boolean limitReached = this.limitReached;
        final StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        try {
            boolean committed = false;
            final EventTransaction transaction = this.owner.storage.getEndpoints().openWriter();
            synchronized (this.owner.queue) {
                try {
                    transaction.remove(events);
                    this.count = transaction.size() + this.owner.queue.pendingCount();
                    if (this.count == 0) {
                        this.limitReached = false;
                    }
                    if (this.canRecord(1)) {
                        this.record(this.buildTimeout(events, connection));
                    }
                    if (!ErrorFormatter.equal(this.pendingUserId, this.userId)) {
                        this.updateUserId(this.pendingUserId);
                    }
                    this.owner.queue.drainTo(transaction);
                    transaction.commit();
                    committed = true;
                }
                finally {
                    transaction.end();
                    if (committed) {
                        this.owner.queue.discard();
                        if (mode != 0) {
                            this.limitReached = limitReached;
                        }
                    }
                    else {
                        this.limitReached = limitReached;
                    }
                    this.count = this.owner.countPending();
                }
            }
        }
        finally {
            StrictMode.setThreadPolicy(policy);
        }
    }

    private AbstractBuilder2<?, ?> buildTimeout(final List<JSONObject> events, final HttpURLConnection connection) {
        this.owner.runtime.getThreadGuard().check();
        long firstSequence = -1L;
        long lastSequence = -1L;
        try {
            firstSequence = LogEvent.getSequence(events.get(0));
            lastSequence = LogEvent.getSequence(events.get(events.size() - 1));
        }
        catch (JSONException ex) {
            Logger.error(EventRecorder.TAG, ProfileSyncer.strings[1], ex);
        }
        long serverTime = -1L;
        final String headerField = connection.getHeaderField(ProfileSyncer.strings[0]);
        headerChecked: {
            if (headerField != null) {
                try {
                    serverTime = new SimpleDateFormat(ProfileSyncer.strings[4]).parse(headerField).getTime();
                    break headerChecked;
                }
                catch (ParseException ex) {
                    Logger.info(EventRecorder.TAG, ProfileSyncer.strings[2] + headerField, ex);
                    if (LogEvent.mode == 0) {
                        break headerChecked;
                    }
                }
            }
            Logger.debug(EventRecorder.TAG, ProfileSyncer.strings[3]);
        }
        final TimeoutConfigBuilder timeoutEvent = TimeoutConfig.create();
        this.owner.prepare(timeoutEvent);
        return timeoutEvent.setServerTime(serverTime).setFirstSequence(firstSequence).setLastSequence(lastSequence);
    }

    private void runOnLooper() {
        if (!EventRecorder.useLooperThread) {
            return;
        }
        if (this.handler == null) {
            final LooperThread looperThread = new LooperThread(this);
            looperThread.start();
            this.handler = new Handler(looperThread.getLooper());
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        this.handler.post(new LooperSyncTask(this, countDownLatch));
        try {
            countDownLatch.await();
        }
        catch (InterruptedException ex) {
        }
    }

    static void prepare(ProfileSyncer syncer) {
        syncer.runOnLooper();
    }

    static void addEntry(ProfileSyncer syncer, AbstractBuilder2<?, ?> builder, DeliveryMode deliveryMode) {
        syncer.handleRequest(builder, deliveryMode);
    }

    static void setUserId(ProfileSyncer syncer, String userId) {
        syncer.updateUserId(userId);
    }

    static void reset(ProfileSyncer syncer) {
        syncer.loadFromStorage();
        syncer.owner.pendingCalls.setListener(syncer);
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(final String s) {
        final int[] key = { 82, 87, 117, 71, 37 };
        final char[] chars = s.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}

package com.apptimize;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApptimizeSync {

    static final String TAG;

    final String sdkKey;
    final String deviceId;
    AppContext config;
    private boolean disabled;
    final String environmentName;
    final ServiceHost transport;
    private final ExperimentController controller;
    private final Scheduler scheduler;
    MessageListener listener;
    private boolean paused = false;
    private boolean started = false;
    private boolean stopped = false;
    private final BoundedQueue<JSONObject> pendingQueue =
            new BoundedQueue<JSONObject>(10);

    public static boolean debugFlag;
    static boolean flag;

    public ApptimizeSync(String sdkKey,
                          String deviceId,
                          String environmentName,
                          String serverUrl,
                          HttpRequester requester,
                          ExperimentController controller,
                          Scheduler scheduler,
                          AppContext config,
                          boolean disabled)
    {
        boolean debug = debugFlag;
        this.sdkKey = sdkKey;
        this.deviceId = deviceId;
        this.environmentName = environmentName;
        this.transport = new ServiceHost(serverUrl, requester,
                new StartupCallback(this),
                config);
        this.controller = controller;
        this.scheduler = scheduler;
        this.config = config;
        this.disabled = disabled;
        controller.addParticipationListener(new ParticipationListener(this, null));
        if (MessagingCore.main != null) MessagingCore.main.session = this;
        if (debug) {
            FlowFlags.toggled = !FlowFlags.toggled;
        }
    }

    public synchronized void start() {
        if (stopped) {
            return;
        }
        if (disabled) {
            return;
        }
        if (!started) {
            transport.connect();
        }
    }

    private synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    private synchronized boolean isPaused() {
        return paused;
    }

    public void register(VariableStore store) {
        store.addListener(new VariableChangeListener(this, null));
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /** The visual editor's session callback gets the dashboard's view messages. */
    void addListener(SessionEventListener listener) {
        setListener(new MessageListener(listener));
    }

    synchronized void setStarted(boolean started) {
        this.started = started;
        if (started) {
            disconnect();
            if (!debugFlag) return;
        }
        startTransport();
    }

    public synchronized void setDisabled(boolean disabled) {
        // Skip if there are no changes
        if (this.disabled == disabled) return;
        this.disabled = disabled;

        if (disabled) {
            disconnect();
            if (debugFlag) startTransport();
        } else {
            startTransport();
        }
    }

    /** Closes the dashboard connection until start() is called again. */
    public synchronized void stop() {
        disconnect();
    }

    public synchronized void shutdown() {
        stopped = true;
        disconnect();
    }

    private void disconnect() {
        transport.disconnect();
    }

    private synchronized void startTransport() {
        if (stopped) {
            return;
        }
        if (disabled) {
            return;
        }
        if (!started) {
            transport.connect();
        }
    }

    public void handleMessage(JSONObject message, AppContext environment) {
        String msgType = message.optString(lookupStrings[10]);

        if (msgType == null) {
            Logger.error(TAG, lookupStrings[40]);
            transport.resetConnection();
            if (!debugFlag) return;
        }

        if (msgType.equals(lookupStrings[17])) {
            controller.flushQueue();
            if (listener == null) return;
            listener.refresh();
            if (!debugFlag) return;
        }

        if (msgType.equals(lookupStrings[39])) {
            logMessage(message);
            if (!debugFlag) return;
        }
        if (msgType.equals(lookupStrings[20])) {
            rejectMessage(message);
            if (!debugFlag) return;
        }
        if (msgType.equals(lookupStrings[23])) {
            flushControllerQueue();
            if (!debugFlag) return;
        }
        if (msgType.equals(lookupStrings[32])) {
            return;
        }

        if (msgType.equals(lookupStrings[33])) {
            scheduler.trigger();
            if (!debugFlag) return;
        }

        if (msgType.equals(lookupStrings[29])) {
            if(listener==null) {
                Logger.warn(TAG, lookupStrings[27]);
                if (!debugFlag) return;
            }
            listener.handleQuery(message);
            if (!debugFlag) return;
        }

        if (msgType.equals(lookupStrings[21])) {
            if(listener==null) {
                Logger.warn(TAG, lookupStrings[16]);
                if (!debugFlag) return;
            }
            listener.handleSelection(message);
            if (!debugFlag) return;
        }
        if (msgType.equals(lookupStrings[14])) {
            if(listener==null) {
                Logger.warn(TAG, lookupStrings[28]);
                if (!debugFlag) return;
            }
            listener.handlePreview(message);
            if (!debugFlag) return;
        }
        if (msgType.equals(lookupStrings[30])) {
            if(listener==null) {
                Logger.warn(TAG, lookupStrings[22]);
                if (!debugFlag) return;
            }
            listener.handleApply(message);
            if (!debugFlag) return;
        }

        if (msgType.equals(lookupStrings[35])) {
            if(listener==null) {
                Logger.warn(TAG, lookupStrings[11]);
                if (!debugFlag) return;
            }
            listener.handleUpdate(message);
            listener.refresh();
            if (!debugFlag) return;
        }
        if (msgType.equals(lookupStrings[15])) {
            setPaused(true);
            Lifecycle.onConnected();
            flushQueue();
            if (!debugFlag) return;
        }
        if (msgType.equals(lookupStrings[41])) {
            if(listener==null) {
                Logger.warn(TAG, lookupStrings[26]);
                if (!debugFlag) return;
            }
            listener.handleEdit(message);
            if (!debugFlag) return;
        }

        if (msgType.equals(lookupStrings[25])) {
            try {
                ExperimentConfig participation = ExperimentConfig.fromJson(
                        message.getJSONObject(lookupStrings[31]),
                        environment);
                controller.commitParticipation(participation);
                sendSnapshots(participation.collectVariantSources(), new ConfigSnapshot(controller.getAttributeProvider(), controller.getCustomAttributes(), controller.getDefaultAttributes(), controller.getFeatureFlags(), controller.getCustomDataList(), controller.getCohorts(), controller.buildSnapshotInfo().getContext(), -1));
                return;
            } catch (InvalidConfigException e) {
                Logger.fatal(TAG, lookupStrings[12], e);
                return;
            } catch (JSONException e) {
                Logger.fatal(TAG, lookupStrings[37], e);
                if (!debugFlag) return;
            }
        }

        if (msgType.equals(lookupStrings[19])) {
            sendKeys();
            if (!debugFlag) return;
        }

        if (msgType.equals(lookupStrings[13])) {
            if (message.optInt(lookupStrings[9]) == 8) {
                shutdown();

                String certInfo = "";
                if (!lookupStrings[38].equals(transport.getHost())) {
                    certInfo = lookupStrings[8] + transport.getHost();
                }

                Logger.fatal(TAG, lookupStrings[24] + certInfo + lookupStrings[34]);
                if (!debugFlag) return;
            }
            Logger.info(TAG, lookupStrings[36] + message);
            transport.resetConnection();
            if (!debugFlag) return;
        }
        Logger.info(TAG, lookupStrings[18] + message);
        transport.resetConnection();
    }

    public boolean isReady() {
        return transport.isConnected();
    }

    public void sendPayload(JSONObject payload) {
        JSONObject message = new JSONObject();
        try {
            message.put(lookupStrings[7], lookupStrings[5]);
            message.put(lookupStrings[4], payload);
            transport.send(message);
        } catch (JSONException e) {
            Logger.warn(TAG, lookupStrings[6], e);
        }
    }

    public synchronized void sendOrQueue(JSONObject payload) {
        if (isPaused()) {
            sendPayload(payload);
            if (!debugFlag) return;
        }
        pendingQueue.add(payload);
    }

    private void flushQueue() {
        for (JSONObject message : pendingQueue.drain()) {
            sendPayload(message);
            if (debugFlag) break;
        }
    }

    public void logMessage(JSONObject message) {
        try {
            String text = message.getString(lookupStrings[64]);
            Logger.debug(TAG, lookupStrings[63] + text);
        } catch (JSONException e) {
            Logger.warn(TAG, lookupStrings[62], e);
        }
    }

    private void rejectMessage(JSONObject message) {
        throw new UnsupportedOperationException(lookupStrings[56]);
    }

    private void flushControllerQueue() {
        controller.flushQueue();
    }

    public void sendEvent(String key, KeyedEntity environment,
        Map<String, Object> properties)
    {
        try {
            JSONObject payload = new JSONObject();
            payload.put(lookupStrings[49], lookupStrings[47]);
            payload.put(lookupStrings[48], key);
            payload.put(lookupStrings[50], environment.getKey());
            payload.put(lookupStrings[51],
                new JSONObject(properties));
            sendPayload(payload);
        } catch (JSONException e) {
            Logger.error(TAG, lookupStrings[46]);
        }
    }

    public void sendCommand(String text) {
        try {
            JSONObject payload = new JSONObject();
            payload.put(lookupStrings[2], lookupStrings[1]);
            payload.put(lookupStrings[0], text);
            sendOrQueue(payload);
        } catch (JSONException e) {
            Logger.error(TAG, lookupStrings[3]);
        }
    }

    public void sendSessionTime(long time) {
        try {
            JSONObject payload = new JSONObject();
            payload.put(lookupStrings[58], lookupStrings[60]);
            payload.put(lookupStrings[61], time);
            sendOrQueue(payload);
            DebugLogger.logStackTrace(lookupStrings[57]);
        } catch (JSONException e) {
            Logger.error(TAG, lookupStrings[59]);
        }
    }

    public void sendSnapshots(List<JsonSource> sources, final ConfigSnapshot configSnapshot) {
        try {
            JSONObject payload = new JSONObject();
            payload.put(lookupStrings[53], lookupStrings[55]);
            JSONArray snapshots = new JSONArray();
            for (JsonSource source : sources) {
                Long revision = source.getRevision();
                if (revision == null && !debugFlag) {
                    continue;
                }
                snapshots.put(new SnapshotEntry(this, revision, source, configSnapshot));
                if(debugFlag) break;
            }
            payload.put(lookupStrings[54], snapshots);
            sendPayload(payload);
        } catch (JSONException e) {
            Logger.error(TAG, lookupStrings[52]);
        }
    }

    public void sendKeys() {
        try {
            JSONObject payload = new JSONObject();
            payload.put(lookupStrings[45], lookupStrings[44]);
            JSONArray keys = new JSONArray();
            Map<String, ?> kv = controller.getAttributesFor(UserState.current());
            for (String key : kv.keySet()) {
                keys.put(key);
                if(ApptimizeSync.debugFlag) break;
            }
            payload.put(lookupStrings[43], keys);
            transport.send(payload);
        } catch (JSONException e) {
            Logger.error(TAG, lookupStrings[42]);
        }
    }

    public void sendVariables() {
        try {
            JSONObject payload = new JSONObject();
            payload.put(lookupStrings[68], lookupStrings[66]);
            JSONArray variables = new JSONArray();
            for (List<ApptimizeVar> apptimizeVars : VarRegistry.getAll().values()) {
                for (ApptimizeVar var : apptimizeVars) {
                    final String variableValueName = VarFormatter.typeOf(var);
                    final Object variableValue = VarFormatter.defaultValueOf(var);
                    variables.put(new VariableJsonObject(this, var, variableValueName, variableValue));
                    if (debugFlag) break;
                }
                if (debugFlag) break;
            }
            payload.put(lookupStrings[65], variables);
            transport.send(payload);
        } catch (JSONException e) {
            Logger.error(TAG, lookupStrings[67]);
        }
    }

    static void access$800(ApptimizeSync sync, boolean paused) {
        sync.setPaused(paused);
    }

    private static final String[] lookupStrings;

    static {
        // Entries are XOR-masked with a repeating five-value key and unmasked once at class load.
        String[] encoded = {
            "jGN\u0019XgL", "jGN\u0019XgL", "}QS\u0011", "JGV\u0018])FL\u0000\u0019k]J\u0018])I\u0003\u0017VdEB\u001a])EF\u0007JhOF", "yIZ\u0018VhL",
            "yIZ\u0018VhL", "JGV\u0018])FL\u0000\u0019zMM\u0010\u0019h\bS\u0015@eGB\u0010\u0019}G\u0003\u0000Ql\bG\u0015JaJL\u0015Km", "}QS\u0011", ")NL\u0006\u0019aGP\u0000\u0019", "jGG\u0011",
            "}QS\u0011", "GG\u0003\u0018Pz\\F\u001a\\{\bE\u001bK)IMTLyLB\u0000\\)EF\u0007JhOF", "JGV\u0018])FL\u0000\u0019yIQ\u0007\\)\\K\u0011\u0019jGM\u0012Pn\bW\u001c\\)LB\u0007QkGB\u0006])XV\u0007QlL", "lZQ\u001bK", "yZF\u0002Pl_",
            "jGM\u001a\\j\\F\u0010", "GG\u0003\u0018Pz\\F\u001a\\{\bE\u001bK)I\u0003\u0007\\eM@\u0000\u0019dMP\u0007XnM", "{ME\u0006\\z@", "\\FH\u001aV~F\u0003\u0019\\z[B\u0013\\)NQ\u001bT)\\K\u0011\u0019mIP\u001c[fIQ\u0010\u0003)", "bMZ\u0007",
            "{MI\u0011Z}", "zMO\u0011Z}", "GG\u0003\u0018Pz\\F\u001a\\{\bE\u001bK)IMTXyXO\r\u0019dMP\u0007XnM", "jDF\u0015K", "]@FT]h[K\u0016VhZGSJ)KF\u0006M`NJ\u0017X}M\u0003\u0003Xz\bM\u001bM)I@\u0017\\y\\F\u0010",
            "jGM\u0012Pn", "GG\u0003\u0018Pz\\F\u001a\\{\bE\u001bK)IMT\\mAWTTl[P\u0015^l", "GG\u0003\u0018Pz\\F\u001a\\{\bE\u001bK)I\u0003\u0005LlZZTTl[P\u0015^l", "GG\u0003\u0018Pz\\F\u001a\\{\bE\u001bK)I\u0003\u0004Kl^J\u0011N)EF\u0007JhOF", "x]F\u0006@",
            "hXS\u0018@", "dMW\u0015]h\\B", "yAM\u0013", "zQM\u0017", "2\bW\u001c\\)LB\u0007QkGB\u0006])[F\u0007J`GMTPz\bP\u001cL}\bG\u001bNg",
            "|XG\u0015Ml", "LZQ\u001bK)NQ\u001bT)\\K\u0011\u0019mIP\u001c[fIQ\u0010\u0003)", "JGV\u0018])FL\u0000\u0019{MB\u0010\u0019}@FTZfFE\u001d^)\\K\u0011\u0019mIP\u001c[fIQ\u0010\u0019y]P\u001c\\m", "mIP\u001c[fIQ\u0010\u0017hXS\u0000PdAY\u0011\u0017jGN", "eGD",
            "DMP\u0007XnM\u0003\u0012KfE\u0003\u0000Ql\bG\u0015JaJL\u0015Km\bT\u001dMaGV\u0000\u0019h\bW\rIl", "lLJ\u0000", "JGV\u0018])FL\u0000\u0019k]J\u0018])\\K\u0011\u0019bMZ\u0007\u0019dMP\u0007XnM", "bMZ\u0007", "bMZ\u0007",
            "}QS\u0011", "JGV\u0018])FL\u0000\u0019k]J\u0018])IMT\\\u007fMM\u0000\u0019dMP\u0007XnM", "l^F\u001aM", "gIN\u0011", "}QS\u0011",
            "l^F\u001aM]QS\u0011", "yZL\u0004\\{\\J\u0011J", "JGV\u0018])FL\u0000\u0019k]J\u0018])\\K\u0011\u0019zFB\u0004JaGW\u0007\u0019dMP\u0007XnM", "}QS\u0011", "zFB\u0004JaGW\u0007",
            "zFB\u0004JaGW\u0007", "]@FT]h[K\u0016VhZGTKlBF\u0017MlL\u0003\u0000Ql\bN\u0011JzID\u0011", "YIQ\u0000PjAS\u0015M`GMTJlFWTMf\bW\u001c\\)LB\u0007QkGB\u0006]", "}QS\u0011", "JGV\u0018])FL\u0000\u0019k]J\u0018])I\u0003\u0004X{\\J\u0017PyIW\u001dVg\bN\u0011JzID\u0011",
            "yIQ\u0000PjAS\u0015M`GM", "\u007fIQ\u001dXg\\j\u0010", "EGDTTl[P\u0015^l\bE\u0006Vd\bW\u001c\\)LB\u0007QkGB\u0006])_J\u0000Qf]WTMlPW", "MIP\u001c[fIQ\u0010\u0003)", "dMP\u0007XnM",
            "\u007fIQ\u001dXkDF\u0007", "\u007fIQ\u001dXkDF\u0007", "JGV\u0018])FL\u0000\u0019k]J\u0018])\\K\u0011\u0019\u007fIQ\u001dXkDF\u0007\u0019dMP\u0007XnM", "}QS\u0011"
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        lookupStrings = decoded;
        TAG = ApptimizeSync.class.getSimpleName();
    }
}

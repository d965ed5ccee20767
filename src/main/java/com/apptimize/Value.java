package com.apptimize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

public class Value implements JsonSource, TargetedNode, Composite {

    private List<Action> actions;
    private DeviceFilter targeting;
    private Audience audience;
    private final long id;
    private final Long sessionId;
    private String name;
    private String label;
    private Long version;
    private final int priority, sortOrder;

    public Value(DeviceFilter targeting,
                 Audience audience,
                 long id,
                 Long sessionId,
                 String name,
                 String label,
                 List<Action> actions,
                 Long version,
                 int priority,
                 int sortOrder) {
        this.targeting = targeting;
        this.audience = audience;
        this.id = id;
        this.sessionId = sessionId;
        this.name = name;
        this.label = label;
        this.actions = actions;
        this.version = version;
        this.priority = priority;
        this.sortOrder = sortOrder;

        for (final Action action : actions) {
            if (action instanceof TriggerAction) {
                final Trigger trigger = ((TriggerAction) action).getTrigger();
                for (final ActionListener listener : trigger.listeners) {
                    listener.setValueId(id);
                }
            }
        }
    }

    Value(Value value) {
        this(value.targeting, value.audience, value.id, value.sessionId, value.name, value.label, value.actions, value.version, value.priority, value.sortOrder);
    }

    @SneakyThrows
    public static Value fromJson(JSONObject me, AppContext environment) {
        DeviceFilter deviceFilter = DeviceFilter.fromJson(me, environment);
        Audience aud = Audience.fromJson(me, environment);
        long id = me.getLong(keys[14]);
        int priority = me.optInt(keys[20], -1);
        int sortOrder = me.optInt(keys[15], -1);
        Long sessionId = me.optLong(keys[16], -1);
        if (-1 == sessionId) {
            sessionId = null;
        }
        String name = me.optString(keys[19]);
        if (null == name || "".equals(name)) {
            name = keys[18];
        }
        String label = me.optString(keys[11]);
        if (null == label || "".equals(label)) {
            label = keys[13];
        }
        List<Action> actions = new ArrayList<Action>();
        addActionsFromJson(actions, me, keys[17], environment);
        addActionsFromJson(actions, me, keys[12], environment);
        Long version = me.optLong(keys[10], -1);
        if (-1 == version) {
            version = null;
        }
        return new Value(
                deviceFilter, aud, id, sessionId, name, label, actions,
                version, priority, sortOrder);
    }

    @SneakyThrows
    private static void addActionsFromJson(
            List<Action> actions,
            JSONObject me,
            String key,
            AppContext environment) {
        JSONArray unparsedActions = me.optJSONArray(key);
        if (unparsedActions != null) {
            for (int i = 0; i < unparsedActions.length(); i++) {
                JSONObject unparsedAction = unparsedActions.getJSONObject(i);
                actions.add(Action.fromJson(unparsedAction, environment));
            }
        }
    }

    @SneakyThrows
    public JSONObject toJson() {
        final JSONObject result = new JSONObject();
        targeting.writeTo(result);
        audience.writeTo(result);
        result.put(keys[5], id);
        result.put(keys[8], priority);
        result.put(keys[7], sortOrder);
        if (sessionId != null) {
            result.put(keys[4], sessionId);
        }
        if (!this.name.equals(keys[2])) {
            result.put(keys[9], this.name);
        }
        if (!this.label.equals(keys[6])) {
            result.put(keys[3], this.label);
        }
        if (!actions.isEmpty()) {
            final JSONArray actionArray = new JSONArray();
            for (Action a : actions) {
                actionArray.put(a.toJson());
            }
            result.put(keys[0], actionArray);
        }

        if (this.version != null) {
            result.put(keys[1], this.version);
        }

        return result;
    }

    public String getName() {
        return this.name;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public List<Action> getActions() {
        return actions;
    }

    @Override
    public List<Condition> getPrimary() {
        return targeting.getConditions();
    }

    @Override
    public List<Condition> getSecondary() {
        return audience.getConditions();
    }

    @Override
    public Long getRevision() {
        return Long.valueOf(id);
    }

    public long getIdValue() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public String getLabel() {
        return this.label;
    }

    public Long getVersion() {
        return version;
    }

    @Override
    public JSONArray toFailingJson(ConfigSnapshot ci) {
        return Condition.toJsonArray(Condition.filterNotMatching(getPrimary(), ci), ci);
    }

    @Override
    public JSONArray toPassingJson(ConfigSnapshot ci) {
        return Condition.toJsonArray(Condition.filterMatching(getPrimary(), ci), ci);
    }

    @Override
    public boolean accept(Visitor v) {
        return v.visit(this);
    }

    @Override
    public List<DocumentNode> getActionsView() {
        return Collections.unmodifiableList(new ArrayList<DocumentNode>(getActions()));
    }

    @Override
    public List<Composite> getChildren() {
        return Collections.unmodifiableList(new ArrayList<Composite>(getActions()));
    }

    // Lookup keys are stored XOR-encoded and decoded once when the class loads.
    private static final String[] keys;

    static {
        String[] encoded = {
                "D.\u0011\u001b\\K>",
                "S(\u0017\u0001ZJ#",
                "S,\u0017\u001bRK9",
                "I,\u0007\u0017_",
                "V(\u0016\u0001ZJ#,\u0016",
                "L)",
                "A(\u0003\u0013FI9",
                "V\"\u0017\u0006|W)\u0000\u0000",
                "U?\f\u001dAL9\u001c",
                "K,\b\u0017",
                "S(\u0017\u0001ZJ#",
                "I,\u0007\u0017_",
                "F%\u0004\u001cT@>",
                "A(\u0003\u0013FI9",
                "L)",
                "V\"\u0017\u0006|W)\u0000\u0000",
                "V(\u0016\u0001ZJ#,\u0016",
                "D.\u0011\u001b\\K>",
                "S,\u0017\u001bRK9",
                "K,\b\u0017",
                "U?\f\u001dAL9\u001c"
        };
        keys = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            keys[index] = decode(encoded[index]);
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 114;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        return new String(chars).intern();
    }
}

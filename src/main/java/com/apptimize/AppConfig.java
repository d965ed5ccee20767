package com.apptimize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig implements ConditionSource, Composite, RuleGroup {
    private final RecordList attributes;
    private final ConfigData extras;
    private final DeviceFilter deviceFilter;
    private final Audience overrideConditions;
    private final List<ConfigRecord> actions;
    private final List<Filter> rules;
    private static final String[] strings;

    // XOR-encoded string table
    static {
        String[] encoded = {
            "\u0005u_Tv\u0013",
            "\u0012lEAr\u0013",
            "\u0006dGRr\u0012~",
            "\u0016lYOv\u000eyX",
            "\u0016lYOv\u000eyX",
            "\u0012lEAr\u0013",
            "\u0006dGRr\u0012~",
            "\u0005u_Tv\u0013" };
        int[] key = { 96, 13, 43, 38, 23 };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            strings[n] = new String(chars).intern();
        }
    }

    private AppConfig(RecordList attributes, DeviceFilter pre, Audience overrideConditions, List<ConfigRecord> actions, List<Filter> rules, ConfigData extras) {
        this.attributes = attributes;
        this.deviceFilter = pre;
        this.overrideConditions = overrideConditions;
        this.actions = actions;
        this.rules = rules;
        this.extras = extras;
    }

    public static AppConfig fromJson(JSONObject json, AppContext config) throws JSONException {
        int flag = RuntimeFlags.controlFlag;
        RecordList attributes = RecordList.empty();
        JSONArray attributesJson = json.optJSONArray(strings[1]);
        if (attributesJson != null) {
            attributes = RecordList.fromJson(attributesJson);
        }
        DeviceFilter pre = DeviceFilter.fromJson(json, config);
        Audience overrideConditions = Audience.fromJson(json, config);

        List<ConfigRecord> actions = new ArrayList<ConfigRecord>();
        JSONArray actionsJson = json.optJSONArray(strings[3]);
        if(actionsJson != null) {
            for(int i = 0; i < actionsJson.length(); ++i) {
                JSONObject actionJson = actionsJson.getJSONObject(i);
                actions.add(ConfigRecord.fromJson(actionJson, config));
                if (flag != 0) {
                    break;
                }
            }
        }

        List<Filter> rules = new ArrayList<Filter>();
        JSONArray rulesJson = json.optJSONArray(strings[2]);
        if(rulesJson != null) {
            for(int j = 0; j < rulesJson.length(); ++j) {
                JSONObject ruleJson = rulesJson.getJSONObject(j);
                rules.add(Filter.fromJson(ruleJson, config));
                if (flag != 0) {
                    break;
                }
            }
        }

        ConfigData extras = null;
        JSONObject extraJson = json.optJSONObject(strings[0]);
        if (extraJson != null) {
            extras = ConfigData.fromJson(extraJson);
        }

        return new AppConfig(attributes, pre, overrideConditions, actions, rules, extras);
    }

    public JSONObject toJson() throws JSONException {
        int flag = RuntimeFlags.controlFlag;
        JSONObject root = new JSONObject();

        if (!attributes.getRecords().isEmpty()) {
            JSONArray out = attributes.toJson();
            root.put(strings[5], out);
        }

        deviceFilter.writeTo(root);
        overrideConditions.writeTo(root);

        if (!actions.isEmpty()) {
            JSONArray actionsOut = new JSONArray();
            for (ConfigRecord record : actions) {
                actionsOut.put(record.toJson());
                if (flag != 0) {
                    break;
                }
            }
            root.put(strings[4], actionsOut);
        }

        if (!rules.isEmpty()) {
            JSONArray rulesOut = new JSONArray();
            for (Filter filter : rules) {
                rulesOut.put(filter.toJson());
                if (flag != 0) {
                    break;
                }
            }
            root.put(strings[6], rulesOut);
        }

        if (extras != null) root.put(strings[7], extras.toJson());

        return root;
    }

    @Override
    public List<Condition> getPrimary() {
        return deviceFilter.getConditions();
    }

    @Override
    public List<Condition> getSecondary() {
        return overrideConditions.getConditions();
    }

    public RecordList getAttributes() {
        return attributes;
    }

    public List<ConfigRecord> getActions() {
        return actions;
    }

    public List<Filter> getRules() {
        return rules;
    }

    public ConfigData getExtras() {
        return extras;
    }

    // ---------------------------------------------------------
    // Composite

    @Override
    public boolean accept(Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public List<Composite> getChildren() {
        List<Composite> out = new ArrayList<Composite>();
        out.addAll(getActions());
        out.addAll(getRules());
        return Collections.unmodifiableList(out);
    }
}

package com.apptimize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

public class ExperimentConfig extends BaseEntity implements TargetedNode, Composite, RuleGroup
{
    private final int formatVersion;
    private final String name;
    private final int priority;
    private final List<String> tags;
    private final List<String> labels;
    private final DeviceFilter targeting;
    private final Audience rollout;
    private final List<Filter> filters;
    private final List<Payload> triggers;
    private final List<RecordItem> variants;
    private final List<Goal> goals;
    private static final String[] lookupStrings;
    
    // Lookup strings are stored XOR-encoded and decoded once when the class loads.
    static {
        final String[] encoded = {
            "\u0000\u001e\u0004c",
            "\u0002\u001e\u000bc\u001e\u001d",
            "\b\u0010\u001bk\u0013\u001a)\ft\u0001\u0007\u0010\u0007",
            "\u001e\u001e\u0010j\u001d\u000f\u001b\u001a",
            "\u001e\r\u0000i\u0000\u0007\u000b\u0010",
            "\b\u0016\u0005r\u0017\u001c\f",
            "\u0007\u000b\fk\u0001",
            "\u001a\u001e\u000eu",
            "\t\u0010\bj\u0001",
            "\u0007\u000b\fk\u0001",
            "\t\u0010\bj\u0001",
            "\u001e\u001e\u0010j\u001d\u000f\u001b\u001a",
            "\u001a\u001e\u000eu",
            ":\u0017\f&\u001f\u000b\u000b\bb\u0013\u001a\u001eIn\u0013\u001d_\u0007iR\u0000\u001e\u0004c",
            ";\u0011\u001as\u0002\u001e\u0010\u001br\u0017\n_\u0004c\u0006\u000f\u001b\br\u0013N\u0019\u0006t\u001f\u000f\u000bIp\u0017\u001c\f\u0000i\u001c",
            "\b\u0010\u001bk\u0013\u001a)\ft\u0001\u0007\u0010\u0007",
            "\u001e\r\u0000i\u0000\u0007\u000b\u0010",
            "\u0000\u001e\u0004c",
            ":\u0017\f&\u001f\u000b\u000b\bb\u0013\u001a\u001eIn\u0013\u001d_\u0007iR\u0002\u001e\u000bc\u001e\u001d",
            "\b\u0016\u0005r\u0017\u001c\f",
            "\u0002\u001e\u000bc\u001e\u001d",
            ":\u0017\f&\u001f\u000b\u000b\bb\u0013\u001a\u001eIn\u0013\u001d_\bhR\u000b\u0012\u0019r\u000bN\u0013\bd\u0017\u0002"
        };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                final int key;
                switch (position % 5) {
                    case 0: {
                        key = 110;
                        break;
                    }
                    case 1: {
                        key = 127;
                        break;
                    }
                    case 2: {
                        key = 105;
                        break;
                    }
                    case 3: {
                        key = 6;
                        break;
                    }
                    default: {
                        key = 114;
                        break;
                    }
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        lookupStrings = decoded;
    }
    
    private ExperimentConfig(final int formatVersion, final String name, final int priority, final List<String> tags, final List<String> labels, final DeviceFilter targeting, final Audience rollout, final List<Filter> filters, final List<Payload> triggers, final List<RecordItem> variants, final List<Goal> goals) {
        this.formatVersion = formatVersion;
        this.name = name;
        this.priority = priority;
        this.tags = Collections.unmodifiableList(new ArrayList<String>(tags));
        this.labels = Collections.unmodifiableList(new ArrayList<String>(labels));
        this.targeting = targeting;
        this.rollout = rollout;
        this.filters = Collections.unmodifiableList(new ArrayList<Filter>(filters));
        this.triggers = Collections.unmodifiableList(new ArrayList<Payload>(triggers));
        this.variants = Collections.unmodifiableList(new ArrayList<RecordItem>(variants));
        this.goals = Collections.unmodifiableList(new ArrayList<Goal>(goals));
    }
    
    public static ExperimentConfig fromJson(final JSONObject jsonObject, final AppContext environment) {
        try {
            final int mode = ConfigFlags.mode;
            final int formatVersion = jsonObject.getInt(ExperimentConfig.lookupStrings[15]);
            if (formatVersion != 4) {
                throw new InvalidConfigException(ExperimentConfig.lookupStrings[14]);
            }
            final String name = jsonObject.getString(ExperimentConfig.lookupStrings[17]);
            if (name == null || "".equals(name)) {
                throw new InvalidConfigException(ExperimentConfig.lookupStrings[13]);
            }
            final int priority = jsonObject.getInt(ExperimentConfig.lookupStrings[16]);
            final List<String> tags = new ArrayList<String>();
            final JSONArray tagArray = jsonObject.optJSONArray(ExperimentConfig.lookupStrings[12]);
            readTags: {
                if (tagArray != null) {
                    int tagIndex = 0;
                    do {
                        if (tagIndex == tagArray.length()) {
                            break readTags;
                        }
                        tags.add(tagArray.getString(tagIndex));
                        tagIndex++;
                    } while (mode == 0);
                    ToggleState.flipped = !ToggleState.flipped;
                }
            }
            final List<String> labels = new ArrayList<String>();
            final JSONArray labelArray = jsonObject.getJSONArray(ExperimentConfig.lookupStrings[20]);
            int labelIndex = 0;
            while (labelIndex != labelArray.length()) {
                final String label = labelArray.getString(labelIndex);
                if (label == null || "".equals(label)) {
                    throw new InvalidConfigException(ExperimentConfig.lookupStrings[21]);
                }
                labels.add(label);
                labelIndex++;
                if (mode != 0) {
                    break;
                }
            }
            if (labels.size() == 0) {
                throw new InvalidConfigException(ExperimentConfig.lookupStrings[18]);
            }
            final DeviceFilter targeting = DeviceFilter.fromJson(jsonObject, environment);
            final Audience rollout = Audience.fromJson(jsonObject, environment);
            final List<Filter> filters = new ArrayList<Filter>();
            final JSONArray filterArray = jsonObject.optJSONArray(ExperimentConfig.lookupStrings[19]);
            if (filterArray != null) {
                int filterIndex = 0;
                do {
                    if (filterIndex == filterArray.length()) {
                        break;
                    }
                    filters.add(Filter.fromJson(filterArray.getJSONObject(filterIndex), environment));
                    filterIndex++;
                } while (mode == 0);
            }
            final List<Payload> triggers = new ArrayList<Payload>();
            final JSONArray triggerArray = jsonObject.optJSONArray(ExperimentConfig.lookupStrings[11]);
            if (triggerArray != null) {
                int triggerIndex = 0;
                do {
                    if (triggerIndex == triggerArray.length()) {
                        break;
                    }
                    triggers.add(Payload.fromJson(triggerArray.getJSONObject(triggerIndex), environment));
                    triggerIndex++;
                } while (mode == 0);
            }
            final List<RecordItem> variants = new ArrayList<RecordItem>();
            final JSONArray variantArray = jsonObject.optJSONArray(ExperimentConfig.lookupStrings[9]);
            if (variantArray != null) {
                int variantIndex = 0;
                do {
                    if (variantIndex == variantArray.length()) {
                        break;
                    }
                    variants.add(RecordItem.fromJson(variantArray.getJSONObject(variantIndex), environment));
                    variantIndex++;
                } while (mode == 0);
            }
            final List<Goal> goals = new ArrayList<Goal>();
            final JSONArray goalArray = jsonObject.optJSONArray(ExperimentConfig.lookupStrings[10]);
            if (goalArray != null) {
                int goalIndex = 0;
                do {
                    if (goalIndex >= goalArray.length()) {
                        break;
                    }
                    goals.add(Goal.fromJson(goalArray.getJSONObject(goalIndex), environment));
                    goalIndex++;
                } while (mode == 0);
            }
            return new ExperimentConfig(formatVersion, name, priority, tags, labels, targeting, rollout, filters, triggers, variants, goals);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    @SneakyThrows
    public JSONObject toJson() {
        final int mode = ConfigFlags.mode;
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(ExperimentConfig.lookupStrings[2], this.formatVersion);
        jsonObject.put(ExperimentConfig.lookupStrings[0], this.name);
        jsonObject.put(ExperimentConfig.lookupStrings[4], this.priority);
        if (!this.tags.isEmpty()) {
            final JSONArray jsonArray = new JSONArray();
            for (final String next : this.tags) {
                jsonArray.put(next);
                if (mode != 0) {
                    break;
                }
            }
            jsonObject.put(ExperimentConfig.lookupStrings[7], jsonArray);
        }
        final JSONArray jsonArray2 = new JSONArray();
        for (final String next2 : this.labels) {
            jsonArray2.put(next2);
            if (mode != 0) {
                break;
            }
        }
        jsonObject.put(ExperimentConfig.lookupStrings[1], jsonArray2);
        this.targeting.writeTo(jsonObject);
        this.rollout.writeTo(jsonObject);
        if (!this.filters.isEmpty()) {
            final JSONArray jsonArray3 = new JSONArray();
            for (final Filter next3 : this.filters) {
                jsonArray3.put(next3.toJson());
                if (mode != 0) {
                    break;
                }
            }
            jsonObject.put(ExperimentConfig.lookupStrings[5], jsonArray3);
        }
        if (!this.triggers.isEmpty()) {
            final JSONArray jsonArray4 = new JSONArray();
            for (final Payload next4 : this.triggers) {
                jsonArray4.put(next4.serialize());
                if (mode != 0) {
                    break;
                }
            }
            jsonObject.put(ExperimentConfig.lookupStrings[3], jsonArray4);
        }
        if (!this.variants.isEmpty()) {
            final JSONArray jsonArray5 = new JSONArray();
            for (final RecordItem next5 : this.variants) {
                jsonArray5.put(next5.toJson());
                if (mode != 0) {
                    break;
                }
            }
            jsonObject.put(ExperimentConfig.lookupStrings[6], jsonArray5);
        }
        if (!this.goals.isEmpty()) {
            final JSONArray jsonArray6 = new JSONArray();
            for (final Goal next6 : this.goals) {
                jsonArray6.put(next6.serialize());
                if (mode != 0) {
                    break;
                }
            }
            jsonObject.put(ExperimentConfig.lookupStrings[8], jsonArray6);
            return jsonObject;
        }
        return jsonObject;
    }
    
    @Override
    public int getPriority() {
        return this.priority;
    }
    
    @Override
    public List<String> getLabels() {
        return this.labels;
    }
    
    @Override
    public List<Condition> getPrimary() {
        return this.targeting.getConditions();
    }
    
    @Override
    public List<Condition> getSecondary() {
        return this.rollout.getConditions();
    }
    
    public List<Goal> getGoals() {
        return this.goals;
    }
    
    public Value findVariantById(final long variantId) {
        final AtomicReference atomicReference = new AtomicReference();
        this.accept(new VisitorDecorator(new VariantIdMatcher(this, variantId, atomicReference)));
        return (Value)atomicReference.get();
    }
    
    @Override
    public List<VisualChange> collectNodes() {
        final ArrayList list = new ArrayList();
        this.accept(new TransformChain(new NodeCollector(this, list)));
        return (List<VisualChange>)list;
    }
    
    public List<RecordItem> getVariants() {
        return this.variants;
    }
    
    public List<ConfigRecord> getRecords() {
        return (List) collectVariants();
    }

    public ConfigRecord getRecord(final long variantId) {
        return (ConfigRecord) findVariantById(variantId);
    }

    public List<Value> collectVariants() {
        final ArrayList list = new ArrayList();
        this.accept(new TransformChain(new VariantCollector(this, list)));
        return (List<Value>)list;
    }
    
    public List<JsonSource> collectVariantSources() {
        final ArrayList list = new ArrayList();
        this.accept(new TransformChain(new VariantSourceCollector(this, list)));
        return (List<JsonSource>)list;
    }
    
    @Override
    public boolean accept(final Visitor visitor) {
        return visitor.visit(this);
    }
    
    @Override
    public List<Composite> getChildren() {
        final ArrayList list = new ArrayList();
        list.addAll(this.filters);
        list.addAll(this.triggers);
        list.addAll(this.variants);
        list.addAll(this.goals);
        return Collections.unmodifiableList((List<? extends Composite>)list);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package com.apptimize;

import java.util.List;
import java.util.Map;

class ItemHandler extends VariantListener {
    IdentityConverter payloads;
    RuleEvaluator gate;
    private final Map<String, ExperimentData> itemsByKey;
    private final Map<String, Long> timestamps;
    private final List<VisualChange> changes;
    private final AppContext store;
    private final static String[] messages = {
            decode("\u000644vc71mtc\"u9{~109\u007fhzu;{`#0mig?%=\u007fhlu"), decode("\u00004?sm49(:"), decode("v<>:c 0?he21(t"), decode("\u00004?sm49(:"), decode("v<>:\u007f3!m{k7<#6,\"=(:`7&9:z798\u007f,?&mo\u007f31"), decode("\u000644vc71m{|&9$\u007f\u007flu"), decode("\u000644vc71mtc\"u9{~109\u007fhlu")
    };

    public ItemHandler(Map<String, ExperimentData> itemsByKey, Map<String, Long> timestamps,
                       List<VisualChange> changes, AppContext store){

        this.itemsByKey = itemsByKey;
        this.timestamps = timestamps;
        this.changes = changes;
        this.store = store;
    }

    @Override
    public boolean onPayload(Payload payload) {
        if (!gate.isActive() && !gate.isVisible()) {
            Logger.debug(ConfigStateManager.logTag, messages[6] + payload.getId());
        }

        if (!gate.isEnabled()) {
            Logger.debug(ConfigStateManager.logTag, messages[5] + payload.getId());
        }

        return true;
    }

    @Override
    public boolean onAction(Action action) {
        if (payloads.peek() != null) applyItem(payloads.peek(), action);
        return true;
    }

    private void applyItem(Payload payload, Action action) {
        if (gate.isEnabled()) {
            return;
        } else {
            if (!gate.isActive() && !gate.isVisible()) {
                Logger.debug(ConfigStateManager.logTag, messages[0] + payload.getId());
                return;
            }
        }

        if (action instanceof ExperimentData) {
            ExperimentData experimentData = (ExperimentData) action;
            String key = experimentData.getKey();

            if (itemsByKey.containsKey(key)) {
                if (experimentData instanceof ExperimentDataOverride) {
                    Logger.notice(ConfigStateManager.logTag, messages[3] + Action.describeKey(key) + messages[2]);
                } else {
                    Logger.notice(ConfigStateManager.logTag, messages[1] + Action.describeKey(key) + messages[4]);
                }
            }

            itemsByKey.put(key, experimentData);
            timestamps.put(key, payload.getTimestamp());
            return;
        }

        if (action instanceof TriggerAction) {
            changes.add(((TriggerAction) action).getPathChange());
        }
    }

    // Reverses the XOR obfuscation of the stored string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

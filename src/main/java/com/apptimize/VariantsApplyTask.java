package com.apptimize;

import java.util.Set;

class VariantsApplyTask extends Task {
    final ConfigStateManager stateManager;
    final BaseEntity metaData;
    final ResponseData resultsV3;
    final CachedState metaMetaData;
    final Set variantsForced;
    final ConfigSnapshot filterState;
    final Task completionCallback;

    VariantsApplyTask(ConfigStateManager stateManager, BaseEntity metaData, ResponseData resultsV3, CachedState metaMetaData, Set variantsForced, ConfigSnapshot filterState, Task completionCallback) {
        this.stateManager = stateManager;
        this.metaData = metaData;
        this.resultsV3 = resultsV3;
        this.metaMetaData = metaMetaData;
        this.variantsForced = variantsForced;
        this.filterState = filterState;
        this.completionCallback = completionCallback;
    }

    @Override
    public void run() {
        Logger.debug(ConfigStateManager.logTag, applyVariantsMessage);
        stateManager.handleUpdate(metaData, resultsV3, metaMetaData, variantsForced, filterState);
        completionCallback.run();
    }

    private static final String applyVariantsMessage;

    static {
        char[] chars = "S^\u000fD\u001a{@\u0018\b\u0017zK_^\u0002`G\u001eF\u0017a\u000e\u0010NCfF\u001a\b\u0010fA\rM\u00072M\u0010F\u0005{I".toCharArray();
        int i = 0;

        // XOR with a repeating five-value key
        do {
            int key;
            switch(i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 99;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        applyVariantsMessage = (new String(chars)).intern();
    }
}

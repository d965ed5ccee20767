package com.apptimize;

import android.content.Context;

import java.io.File;
import java.util.UUID;

public class RolloutManager {
    private static final String[] strings = {decode("\fE-\u001a\u001a\u0000\\'\u000b,\u001fZ1\u0002\u001c\u0018A"), decode(">A2\u001c\u0016\t\u0015/\u0001\u001f\u0001Z(\u001aS\u001eA<\u001a\u0016W\u0015"), decode("/T9N\u0000\u0019Z/\u000b\u0017MG2\u0002\u001f\u0002@)N\u0000\u0019T)\u000bIM"), decode("BQ<\u001a\u0012BY2\r\u0012\u0001\u001a)\u0003\u0003"), decode("?Z1\u0002\u001c\u0018A}\u001d\u0007\fA8TS")};
    private static final String logTag;

    private static Rollout currentRollout;

    private static Rollout storedRollout;

    // Reverses the repeating five-value XOR applied to the string constants.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void applyRollout(Context context, String s, Eligibility eligibility) {
        boolean flowFlag = Apptimize.flowFlag;
        RolloutManager.currentRollout = Rollout.NONE;
        RolloutManager.loadStoredState(context);
        UUID uuid;
        try {
            uuid = UUID.fromString(s);
        }
        catch(Exception e) {
            return;
        }

        decide:
        {
            if(eligibility.allowsLimited() && RolloutManager.isInBucket(uuid, Rollout.LIMITED)) {
                RolloutManager.currentRollout = Rollout.LIMITED;
                if(!flowFlag) {
                    break decide;
                }
            }

            if(eligibility.allowsFull() && RolloutManager.isInBucket(uuid, Rollout.FULL)) {
                RolloutManager.currentRollout = Rollout.FULL;
                if(!flowFlag) {
                    break decide;
                }
            }

            if(!eligibility.blocksDisabled() && RolloutManager.isInBucket(uuid, Rollout.DISABLED)) {
                RolloutManager.currentRollout = Rollout.DISABLED;
            }
        }

        Logger.info(RolloutManager.logTag, RolloutManager.strings[4] + RolloutManager.currentRollout.getValue());
    }

    public static int getStateValue() {
        return RolloutManager.currentRollout.getValue();
    }

    public static boolean isDisabled() {
        if(RolloutManager.currentRollout == Rollout.DISABLED) {
            return true;
        }

        return false;
    }

    public static boolean isFullRollout() {
        if(RolloutManager.currentRollout == Rollout.FULL) {
            return true;
        }

        return false;
    }

    public static boolean isLimitedRollout() {
        if(RolloutManager.currentRollout == Rollout.LIMITED) {
            return true;
        }

        return false;
    }

    // Maps the low 28 bits of the UUID onto [0, 1] and compares them with the rollout's fraction.
    private static boolean isInBucket(UUID uuid, Rollout rollout) {
        if(RolloutManager.storedRollout == rollout) {
            return true;
        }

        double bucket = (double) (uuid.getLeastSignificantBits() & 268435455L);
        return bucket / 268435455 < rollout.getFraction();
    }

    private static void loadStoredState(Context context) {
        boolean flowFlag = Apptimize.flowFlag;
        RolloutManager.storedRollout = Rollout.NONE;
        long storedValue = RolloutManager.storedRollout.getValue();
        String contents = ErrorFormatter.readFile(new File(RolloutManager.strings[3], RolloutManager.strings[0]));
        if(contents != null) {
            try {
                storedValue = Long.parseLong(contents);
            }
            catch(Exception e) {
                Logger.error(RolloutManager.logTag, RolloutManager.strings[2] + contents, e);
            }
        }

        Rollout[] rollouts = Rollout.values();
        int count = rollouts.length;
        int i = 0;
        while(i < count) {
            Rollout rollout = rollouts[i];
            if(rollout.getValue() == storedValue) {
                RolloutManager.storedRollout = rollout;
                if(!flowFlag) {
                    break;
                }
            }

            ++i;
            if(flowFlag) {
                break;
            }
        }

        if(contents != null) {
            Logger.info(RolloutManager.logTag, RolloutManager.strings[1] + RolloutManager.storedRollout.getValue());
        }
    }

    static {
        logTag = RolloutManager.class.getSimpleName();
        RolloutManager.currentRollout = Rollout.UNSET;
        RolloutManager.storedRollout = Rollout.UNSET;
    }
}

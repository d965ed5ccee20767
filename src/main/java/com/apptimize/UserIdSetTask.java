package com.apptimize;

class UserIdSetTask extends Task {
    final ProfileSyncer owner;
    final String userId;

    UserIdSetTask(ProfileSyncer owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void run() {
        if (owner.owner.pendingCalls.isStarted()) {
            ProfileSyncer.prepare(owner);
            ProfileSyncer.setUserId(owner, userId);
            if (BranchFlags.value == 0) {
                return;
            }
        }
        owner.owner.pendingCalls.enqueueUserId(userIdKey, userId);
    }

    private static final String userIdKey;

    static {
        char[] chars = "\u0018nG{C\u000eyzJ".toCharArray();
        int i = 0;

        // XOR with a repeating five-value key
        do {
            int key;
            switch(i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 48;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        userIdKey = (new String(chars)).intern();
    }
}

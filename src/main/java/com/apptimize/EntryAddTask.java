package com.apptimize;

class EntryAddTask extends Task {
    final ProfileSyncer owner;
    final AbstractBuilder2 entryToAddBuilder;
    final DeliveryMode entryStoreFlushing;

    EntryAddTask(ProfileSyncer owner, AbstractBuilder2 entryToAddBuilder, DeliveryMode entryStoreFlushing) {
        this.owner = owner;
        this.entryToAddBuilder = entryToAddBuilder;
        this.entryStoreFlushing = entryStoreFlushing;
    }

    @Override
    public void run() {
        if (owner.owner.pendingCalls.isStarted()) {
            ProfileSyncer.prepare(owner);
            ProfileSyncer.addEntry(owner, entryToAddBuilder, entryStoreFlushing);
            if (BranchFlags.value == 0) {
                return;
            }
        }
        owner.owner.pendingCalls.enqueueEntry(entryAddKey, entryToAddBuilder, entryStoreFlushing);
    }

    private static final String entryAddKey;

    static {
        char[] chars = "BC0H\u0005WU-".toCharArray();
        int i = 0;

        // XOR with a repeating five-value key
        do {
            int key;
            switch(i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 107;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        entryAddKey = (new String(chars)).intern();
    }
}

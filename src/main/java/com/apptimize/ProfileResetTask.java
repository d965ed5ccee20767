/*
 * Resets the profile syncer, calling ProfileSyncer.prepare and then ProfileSyncer.reset on the
 * same owner.
 */
package com.apptimize;

class ProfileResetTask extends Task {
    final ProfileSyncer owner;

    ProfileResetTask(ProfileSyncer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ProfileSyncer.prepare(owner);
        ProfileSyncer.reset(owner);
    }
}

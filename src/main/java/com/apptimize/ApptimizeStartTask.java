/*
 * Enables the Apptimize runtime when run. If the library is initialized and has a runtime, a
 * disabled runtime is switched on and Apptimize.onEnabled is called. Otherwise a warning whose
 * text is built in the static block is logged.
 */
package com.apptimize;

/**
 * Turns the runtime on if it is not on yet.
 */

class ApptimizeStartTask extends Task {
    final ApptimizeTaskOwner owner;

    ApptimizeStartTask(ApptimizeTaskOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (Apptimize.initialized && Apptimize.runtime != null) {
            // Running the task against an already enabled runtime does nothing, so onEnabled is
            // called only on an off-to-on change.
            if(!Apptimize.runtime.isEnabled()) {
                // The runtime is set enabled before onEnabled is called, so that call runs with
                // the new state already in place.
                Apptimize.runtime.setEnabled(true);
                Apptimize.onEnabled();
            }
        } else {
            Logger.warn(Apptimize.TAG, notReadyMessage);
        }
    }

    private static final String notReadyMessage;


    static {
        char[] chars = "LMly?`TfhvdN<c9y\u001doh\"-Hl6vdI<n7cSsyvoX<h8l_ph2-Dyy".toCharArray();
        int i = 0;

        // XOR with a repeating five-value key
        do {
            int key;
            // The key is picked by index modulo 5; for example, index 7 gives 7 % 5 = 2 and so key
            // 28.
            switch(i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 86;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        notReadyMessage = (new String(chars)).intern();
    }
}

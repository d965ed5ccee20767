/*
 * Tells the client that experiments were processed. run records a trace label, then calls
 * onExperimentsProcessed on the listeners in the list supplied at construction, in list order.
 */
package com.apptimize;

import java.util.List;

/**
 * Notifies the client of experiments processed by calling the registered listeners.
 */

class ExperimentsProcessedNotifier extends Task {

    final ExperimentController controller;
    final List listenersCopy;

    ExperimentsProcessedNotifier(ExperimentController controller, List listenersCopy) {
        this.controller = controller;
        this.listenersCopy = listenersCopy;
    }

    @Override
    public void run() {
        // The flag is read once, before the loop. While it is zero, every listener is called; when
        // it is nonzero, the loop stops after the first listener.
        int flag = BranchFlags.value;
        Hooks.trace(processedLabel);

        // An empty list calls no listener. A listener that throws ends the loop, and the listeners
        // after it are not called.
        for (Apptimize.OnExperimentsProcessedListener listener : (List<Apptimize.OnExperimentsProcessedListener>) listenersCopy) {
            listener.onExperimentsProcessed();
            if (flag != 0) {
                break;
            }
        }

    }

    private static final String processedLabel;

    static {
        char[] chars = "wksV-@miXkMlb\u001f.AtbM\"TaiK8\u0019tuP(\\wtZ/\u0019hnL?\\jbM8".toCharArray();
        int i = 0;

        // XOR with a repeating five-value key
        do {
            int key;
            // For example, index 4 gives 4 % 5 = 4, which takes the default case and key 75.
            switch(i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 75;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        processedLabel = (new String(chars)).intern();
    }
}

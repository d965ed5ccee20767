/*
 * Reads the first clipboard item as text on ThreadRunner's behalf and stores it in the runner's
 * clipRef.
 */
package com.apptimize;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * ThreadRunner's work: reads the text on the clipboard into its reference.
 */
final class ClipboardTask extends Task {
    final ThreadRunner runner;

    ClipboardTask(ThreadRunner runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        ClipboardManager clipboard = (ClipboardManager) runner.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service or no clip, the reference keeps its previous value.
        ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
        if (clip != null && clip.getItemCount() > 0) {
            // coerceToText also turns a URI or an intent item into text.
            CharSequence text = clip.getItemAt(0).coerceToText(runner.context);
            runner.clipRef.set(text != null ? text.toString() : null);
        }
    }
}

package com.apptimize;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

final class ThreadRunner extends Thread {
    final Context context;
    final AtomicReference clipRef;
    private static final String threadName;
    static {
        // Stored obfuscated and decoded with a rotating five-value XOR key
        char[] chars = "gb\u001dE\u000eK{\u0017TJE~\u0004A\u0005Is\u001fU".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            chars[position] = (char) (
                    chars[position] ^ (
                            (position % 5) == 0 ? 38 :
                            (position % 5) == 1 ? 18 :
                            (position % 5) == 2 ? 109 :
                            (position % 5) == 3 ? 49 : 103)
            );
        }
        threadName = new String(chars).intern();
    }

    ThreadRunner(final Context context, final AtomicReference clip) {
        super();
        this.context = context;
        this.clipRef = clip;
    }

    @Override
    public void run() {
        Dispatcher.execute(AppUtils.TAG, new ClipboardTask(this), threadName);
    }
}

package com.apptimize;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

class SampleThread extends Thread {

    private static final String[] logMessages = new String[15];
    final Handler mainHandler = Looper.getMainLooper() != null ? new Handler(Looper.getMainLooper()) : null;
    private final Sampler sampler;
    private final int intervalMillis;
    final Task mainTick = new MainThreadTick(this);
    private final Task workerTick = new WorkerTick(this);

    volatile int mainTicks = 0;
    volatile int workerTicks = 0;
    static {
        // Strings are stored obfuscated and decoded with a rotating five-value XOR key
        String[] encoded = { "gE&>d\u0014E(\"2\u0014", "gE&>d\u0014B33k_\u000bg", "\u0014F&!(", "\u0014F&!(", "W^*|iDA3;e]K\"", "d^4&aZVg&`Q\u001143eD]\"r|]R,!", "c^59mF\u00113;k_B}r", "c^59mF\u00114&iX]", "gE&>d\u0014B&?xXT}r", "gP*\"dQCg!|[A77l", "gu\freUX)r|\\C\"3l\u0014B33dX", "gE&>d\u0014R&&mS^5+2\u0014", "yP.<(@Y57iP\u00114&iX]", "yP.<(@Y57iP\u00113;k_B}r", "gP*\"dQCg!|UC37l" };
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (
                        chars[position] ^ (
                                (position % 5) == 0 ? 52 :
                                (position % 5) == 1 ? 49 :
                                (position % 5) == 2 ? 71 :
                                (position % 5) == 3 ? 82 : 8)
                );
            }
            logMessages[index] = new String(chars).intern();
        }
    }

    SampleThread(final Sampler sampler, final int intervalMillis) {
        this.sampler = sampler;
        this.intervalMillis = intervalMillis;
    }

    /*
     * Posts probe tasks each interval and reports a sample once a probe counter stops advancing.
     */
    @Override
    public void run() {
        boolean singlePass = Apptimize.singlePass;
        if (mainHandler == null)
            return;

        Logger.debug(Sampler.TAG, logMessages[14]);

        while (!this.isInterrupted()) {
            int mainTicksBefore = mainTicks;
            int workerTicksBefore = workerTicks;

            Logger.debug(Sampler.TAG, logMessages[5]);

            mainHandler.post(mainTick);
            TaskDispatcher.post(workerTick);

            int sleepDuration = intervalMillis;
            if (Hooks.callback != null && Hooks.intervalOverride > 0) {
                sleepDuration = Hooks.intervalOverride;
            }

            int timeRemaining = intervalMillis;
            while (timeRemaining > 0 && !isInterrupted()) {
                try {
                    Thread.sleep(sleepDuration);
                } catch (InterruptedException e) {
                    interrupt();
                    if (!singlePass)
                        break;
                }
                if (Hooks.callback != null && Hooks.intervalOverride > 0) {
                    SampleResult sampleResult = Sampler.captureSample(new PeriodicCapture(this));
                    Hooks.onSample(sampleResult.prefix + "" + sampleResult.suffix);
                }
                timeRemaining -= sleepDuration;
                if (singlePass)
                    break;
            }

            if (isInterrupted() || (Debug.isDebuggerConnected() && !singlePass))
                break;

            Logger.debug(Sampler.TAG, logMessages[13] + mainTicks + logMessages[2] + mainTicksBefore);
            Logger.debug(Sampler.TAG, logMessages[6] + workerTicks + logMessages[3] + workerTicksBefore);

            if (mainTicks == mainTicksBefore || workerTicks == workerTicksBefore) {
                final SampleResult result = Sampler.captureSample(new StallCapture(this));
                final String category = (workerTicks == workerTicksBefore && !singlePass) ? logMessages[7] :
                        result.prefix.contains(logMessages[4]) ? logMessages[10] : logMessages[12];
                final String title = result.prefix + "" + result.suffix;
                Sampler.client.getReporter().report(EventType.SAMPLE, new SampleReport(this, category, title));

                Logger.debug(Sampler.TAG, logMessages[11] + category);
                Logger.debug(Sampler.TAG, logMessages[8] + title);
                Logger.debug(Sampler.TAG, logMessages[0] + result.prefix);
                Logger.debug(Sampler.TAG, logMessages[1] + result.suffix);
                break;
            }

            if (singlePass)
                break;

        }

        Logger.debug(Sampler.TAG, logMessages[9]);
    }

}

package com.apptimize;

class StreamFlushTask extends Task {

    final Hooks hooks;

    StreamFlushTask(Hooks hooks) {
        this.hooks = hooks;
    }

    @Override
    public void run() {

        if(hooks.output != null) {
            synchronized(hooks.output) {
                try {
                    hooks.output.flush();
                    hooks.pendingFlush = false;
                } catch (Exception e) {
                    Logger.logException(Hooks.TAG, flushErrorMessage, e);
                }
            }
        }
    }

    private static final String flushErrorMessage;

    static {
        char[] chars = "k\u000f\b/O\b\u000e\u00127\u000bN\f\b0C\b\u0014\u0015&\u000b\\\u0012\u001c N\b\u000f\b7[]\u0014".toCharArray();
        int i = 0;

        // XOR with a repeating five-value key
        do {
            int key;
            switch(i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 43;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        flushErrorMessage = (new String(chars)).intern();
    }
}

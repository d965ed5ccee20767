package com.apptimize;

class ChecksumMismatchReporter extends Task {

    final ChecksumMismatchTask task;

    ChecksumMismatchReporter(ChecksumMismatchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        String currentProcessName = AppUtils.getCurrentProcessName(task.handler.context);

        Logger.error(ClientMessageHandler.TAG, String.format(
                checksumMismatchFormat, task.name, currentProcessName, task.msgChecksum, task.myChecksum));

        task.handler.errorHandler.report(ApptimizeErrorCode.CHECKSUM_MISMATCH, new MismatchReport(this, currentProcessName));
    }

    private static final String checksumMismatchFormat;

    static {
        char[] chars = "P\u000f:x*#\u00183i,h\b.aon\u0012(a.w\u00183,)l\t{)<#\u00125,?q\u00148i<p[~\u007fu#\u0016:e!#\u000b)c,f\b(,jgW{x'j\b{|=l\u0018>\u007f<#^?".toCharArray();
        int i = 0;

        // XOR with a repeating five-value key
        do {
            int key;
            switch(i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 79;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        checksumMismatchFormat = (new String(chars)).intern();
    }
}

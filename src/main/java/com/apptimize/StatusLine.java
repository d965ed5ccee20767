package com.apptimize;

import java.net.ProtocolException;

/**
 * A status line: a three-digit status code and an optional reason phrase.
 */
public final class StatusLine {
    public final int statusCode;
    public final String reasonPhrase;
    private static final String[] lookupStrings;

    // Lookup strings are stored XOR-encoded and decoded once when the class loads.
    static {
        final String[] encoded = { "* B\u0012S\u001a-S\u000fG_=S\u000bW\n=\u0007\u0006J\u0011+\u001dJ", "* B\u0012S\u001a-S\u000fG_=S\u000bW\n=\u0007\u0006J\u0011+\u001dJ", "6\r~J", "* B\u0012S\u001a-S\u000fG_=S\u000bW\n=\u0007\u0006J\u0011+\u001dJ", "7\u001as:\fN`", "* B\u0012S\u001a-S\u000fG_=S\u000bW\n=\u0007\u0006J\u0011+\u001dJ", "* B\u0012S\u001a-S\u000fG_=S\u000bW\n=\u0007\u0006J\u0011+\u001dJ" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                final int key;
                switch (position % 5) {
                    case 0: {
                        key = 127;
                        break;
                    }
                    case 1: {
                        key = 78;
                        break;
                    }
                    case 2: {
                        key = 39;
                        break;
                    }
                    case 3: {
                        key = 106;
                        break;
                    }
                    default: {
                        key = 35;
                        break;
                    }
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        lookupStrings = decoded;
    }
    
    public StatusLine(final int statusCode, final String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }
    
    public static StatusLine parse(final String s) {
        try {
            final int mode = RuntimeFlags.mode;
            if (s == null) {
                return null;
            }
            int n;
            parsePrefix: {
                if (s.startsWith(StatusLine.lookupStrings[4])) {
                    if (s.length() < 9 || s.charAt(8) != ' ') {
                        throw new ProtocolException(StatusLine.lookupStrings[5] + s);
                    }
                    n = 9;
                    if (mode == 0) {
                        break parsePrefix;
                    }
                }
                if (!s.startsWith(StatusLine.lookupStrings[2])) {
                    throw new ProtocolException(StatusLine.lookupStrings[1] + s);
                }
                n = 4;
                if (mode != 0) {
                    throw new ProtocolException(StatusLine.lookupStrings[1] + s);
                }
            }
            if (s.length() < n + 3) {
                throw new ProtocolException(StatusLine.lookupStrings[3] + s);
            }
            int code;
            String reason;
            try {
                code = Integer.parseInt(s.substring(n, n + 3));
                reason = "";
            }
            catch (NumberFormatException ex) {
                throw new ProtocolException(StatusLine.lookupStrings[6] + s);
            }
            if (s.length() > n + 3) {
                if (s.charAt(n + 3) != ' ') {
                    throw new ProtocolException(StatusLine.lookupStrings[0] + s);
                }
                reason = s.substring(n + 4);
            }
            return new StatusLine(code, reason);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        try {
            sb.append(this.statusCode);
            if (this.reasonPhrase != null) {
                sb.append(' ').append(this.reasonPhrase);
            }
            return sb.toString();
        }
        catch (NumberFormatException ex) {
            throw ex;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}

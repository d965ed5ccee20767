package com.apptimize;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class MessengerServiceConnection implements ServiceConnection {
    final ClientMessageHandler handler;

    private static final String logPrefix;

    static {
        char[] chars = "\u007f2\u001cxGG5\n,&C-\u001be\nZ'\n,\u0014V/\u0019e\u0004VgO".toCharArray();
        int length = chars.length;
        int pos = 0;
        int end = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] work = buffer;
                int at = pos;
                while (true) {
                    char ch = work[at];
                    int mask;
                    switch (pos % 5) {
                        case 0:
                            mask = 51;
                            break;
                        case 1:
                            mask = 93;
                            break;
                        case 2:
                            mask = 111;
                            break;
                        case 3:
                            mask = 12;
                            break;
                        default:
                            mask = 103;
                            break;
                    }
                    work[at] = (char) (ch ^ mask);
                    pos++;
                    if (end != 0) {
                        break;
                    }
                    work = buffer;
                    at = end;
                }
                state = 1;
                continue;
            }
            if (end <= pos) {
                logPrefix = new String(buffer).intern();
                break;
            }
            state = 0;
        }
    }

    MessengerServiceConnection(ClientMessageHandler handler) {
        this.handler = handler;
    }

    // interface for ServiceConnection
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        handler.serviceMessenger = new Messenger(service);
        handler.onServiceBound();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.warn(ClientMessageHandler.TAG, logPrefix + name);
        handler.onServiceLost();
    }
}

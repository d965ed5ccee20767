package com.apptimize;

import android.os.Message;

class MessageSwitchTask extends Task {
    final MessageHandler owner;
    final Message msg;

    MessageSwitchTask(MessageHandler owner, Message msg) {
        this.owner = owner;
        this.msg = msg;
    }

    @Override
    public void run() {
        boolean next = RuntimeFlags.active;
        switch(msg.what) {
            case 1:
                owner.host.handleInit(msg);
                if(!next) {
                    break;
                }
            case 2:
                owner.host.handleStart(msg);
                if(!next) {
                    break;
                }
            case 3:
                owner.host.handleStop(msg);
                if(!next) {
                    break;
                }
            case 4:
                owner.host.handlePause(msg);
                if(!next) {
                    break;
                }
            case 5:
                owner.host.handleResume(msg);
                if(!next) {
                    break;
                }
            case 6:
                owner.host.shutdown();
                if(!next) {
                    break;
                }
            default:
                MessageHandler.superHandleMessage(owner, msg);
        }

    }
}

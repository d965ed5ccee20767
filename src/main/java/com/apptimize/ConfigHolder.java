package com.apptimize;

class ConfigHolder {
    ConfigHolder(Task settings) {
        this.settings = settings;
    }

    public Task settings;
    public volatile boolean initialized = false;
}

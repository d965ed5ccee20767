package com.apptimize;

class ConfigHolder {
    ConfigHolder(Config2 settings) {
        this.settings = settings;
    }

    public Config2 settings;
    public volatile boolean initialized = false;
}

/*
 * Holds the four strings for one watch service, set once by the constructor and only read back
 * through getters.
 */
package com.huawei.deveco.panda.watch;

/**
 * Watch service settings for one SDK: index, watch directory, SDK version and SDK path.
 */
public class WatchApiAndPath {
    /**
     * The listener prints this value in its start and stop log lines to name the service.
     */
    private String index;
    private String watchDir;
    private String sdkVersion;
    private String sdkPath;

    public WatchApiAndPath(String index, String watchDir, String sdkVersion, String sdkPath) {
        this.index = index;
        this.watchDir = watchDir;
        this.sdkVersion = sdkVersion;
        this.sdkPath = sdkPath;
    }

    public String getIndex() {
        return this.index;
    }

    public String getWatchDir() {
        return this.watchDir;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getSdkPath() {
        return this.sdkPath;
    }
}

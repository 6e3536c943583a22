package com.huawei.deveco.projectmgmt.agc.upload;

/**
 * The part of a stage-model project's AppScope/app.json5 that the upload reads: the app's version name.
 */
public class StageModelProjectAppInfo {
    private App app;

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    /**
     * The "app" object.
     */
    public static class App {
        private String versionName;

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}

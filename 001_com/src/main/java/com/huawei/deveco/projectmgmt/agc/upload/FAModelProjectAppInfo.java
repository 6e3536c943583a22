package com.huawei.deveco.projectmgmt.agc.upload;

/**
 * The part of an FA-model project's entry config.json that the upload reads: the app's version name.
 */
public class FAModelProjectAppInfo {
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
        private Version version;

        public Version getVersion() {
            return version;
        }

        public void setVersion(Version version) {
            this.version = version;
        }
    }

    /**
     * The "app.version" object.
     */
    public static class Version {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

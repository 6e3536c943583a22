/*
 * Replacement for the LSP client library's progress configuration (no registry serves the library): how the
 * progress of a server's start and of its module updates is followed (whether, under what name, how often the
 * state is polled and for how long in milliseconds).
 */
package org.wso2.lsp4intellij.client.languageserver.serverdefinition;

public class ProgressConfig {
    private final Config startingServer;

    private final Config updatingModules;

    public ProgressConfig(Config startingServer, Config updatingModules) {
        this.startingServer = startingServer;
        this.updatingModules = updatingModules;
    }

    public Config getStartingServer() {
        return startingServer;
    }

    public Config getUpdatingModules() {
        return updatingModules;
    }

    /** The state of a followed task. */
    public enum Status {
        ING,
        SUCCESS,
        FAIL,
        STOPPED
    }

    /** One followed task: enabled or not, its name and title, the poll interval and the time-out. */
    public static class Config {
        private final boolean enable;

        private final String actionName;

        private final String title;

        private final int duration;

        private final int timeout;

        public Config(boolean enable, String actionName, String title, int duration, int timeout) {
            this.enable = enable;
            this.actionName = actionName;
            this.title = title;
            this.duration = duration;
            this.timeout = timeout;
        }

        public boolean isEnable() {
            return enable;
        }

        public String getActionName() {
            return actionName;
        }

        public String getTitle() {
            return title;
        }

        public int getDuration() {
            return duration;
        }

        public int getTimeout() {
            return timeout;
        }
    }
}

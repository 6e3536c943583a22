// Stand-in for the host's general settings: the default folder for new projects is unset (so the caller's default
// applies) unless the system property idea.default.project.directory names one.
package com.intellij.ide;

public class GeneralSettings {
    private static final GeneralSettings INSTANCE = new GeneralSettings();

    public static GeneralSettings getInstance() {
        return INSTANCE;
    }

    public String getDefaultProjectDirectory() {
        return System.getProperty("idea.default.project.directory", "");
    }
}

// Stand-in for the host's update settings: update checks are on, and the ignored build numbers are kept in memory.
package com.intellij.openapi.updateSettings.impl;

import java.util.ArrayList;
import java.util.List;

public class UpdateSettings {
    private static final UpdateSettings INSTANCE = new UpdateSettings();

    private final List<String> ignoredBuildNumbers = new ArrayList<>();

    public static UpdateSettings getInstance() {
        return INSTANCE;
    }

    public boolean isCheckNeeded() {
        return true;
    }

    public List<String> getIgnoredBuildNumbers() {
        return ignoredBuildNumbers;
    }
}

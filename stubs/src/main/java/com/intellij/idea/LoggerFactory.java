// Stand-in for the IDE's log set-up: where the IDE's log file is (idea.log in the log folder).
package com.intellij.idea;

import com.intellij.openapi.application.PathManager;

import java.nio.file.Path;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Path getLogFilePath() {
        return Path.of(PathManager.getLogPath(), "idea.log");
    }
}

// Stand-in for the host's PathEnvironmentVariableUtil: splits a PATH value into its folders.
package com.intellij.execution.configurations;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PathEnvironmentVariableUtil {
    private PathEnvironmentVariableUtil() {
    }

    public static List<String> getPathDirs(String pathEnvVarValue) {
        List<String> dirs = new ArrayList<>();
        if (pathEnvVarValue == null) {
            return dirs;
        }
        for (String dir : pathEnvVarValue.split(File.pathSeparator)) {
            if (!dir.isEmpty() && !dirs.contains(dir)) {
                dirs.add(dir);
            }
        }
        return dirs;
    }

    public static File findInPath(String fileBaseName) {
        for (String dir : getPathDirs(System.getenv("PATH"))) {
            File file = new File(dir, fileBaseName);
            if (file.isFile() && file.canExecute()) {
                return file;
            }
        }
        return null;
    }
}

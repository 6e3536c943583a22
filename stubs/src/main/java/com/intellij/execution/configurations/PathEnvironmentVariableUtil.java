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

    /** The executable of that name on the path given (null: the PATH of the environment). */
    public static File findInPath(String fileBaseName, String pathVariableValue) {
        return findIn(fileBaseName, pathVariableValue == null ? System.getenv("PATH") : pathVariableValue);
    }

    public static File findInPath(String fileBaseName) {
        return findIn(fileBaseName, System.getenv("PATH"));
    }

    private static File findIn(String fileBaseName, String path) {
        for (String dir : getPathDirs(path)) {
            File file = new File(dir, fileBaseName);
            if (file.isFile() && file.canExecute()) {
                return file;
            }
        }
        return null;
    }
}

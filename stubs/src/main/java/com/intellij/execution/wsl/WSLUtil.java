// Stand-in for the host's WSLUtil: maps a path seen inside a Linux subsystem ("/mnt/c/x") to the Windows path ("c:\x").
package com.intellij.execution.wsl;

public final class WSLUtil {
    private WSLUtil() {
    }

    public static String getWindowsPath(String wslPath, String mntRoot) {
        if (!wslPath.startsWith(mntRoot)) {
            return null;
        }
        int driveIndex = mntRoot.length();
        if (driveIndex >= wslPath.length() || !Character.isLetter(wslPath.charAt(driveIndex))) {
            return null;
        }
        int slashIndex = driveIndex + 1;
        if (slashIndex < wslPath.length() && wslPath.charAt(slashIndex) != '/') {
            return null;
        }
        String rest = slashIndex < wslPath.length() ? wslPath.substring(slashIndex) : "/";
        return Character.toLowerCase(wslPath.charAt(driveIndex)) + ":" + rest.replace('/', '\\');
    }
}

package com.huawei.deveco.projectmgmt.ohos.utils;

import java.nio.file.Paths;

/**
 * Guards paths taken from the environment before files are made from them.
 */
public final class PathManipulate {
    private PathManipulate() {
    }

    /**
     * The path in normal form: redundant "." and ".." segments resolved, e.g. "/home/u/../v" gives
     * "/home/v".
     */
    public static String getPath(String path) {
        return Paths.get(path).normalize().toString();
    }
}

/*
 * Resolves the Node.js directory saved in the IDE settings under ace.nodejs.path and checks that a
 * node executable sits in it. Callers get either a directory holding node, or node.exe on Windows,
 * or an empty string, never null.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import com.google.common.base.Strings;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.PathUtil;

import java.io.File;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * Node Util
 *
 */
public class NodeUtil {
    private static final String EMPTY_STR = "";

    /**
     * 获取Setting中配置的node路径
     *
     * @return node路径
     */
    @NotNull
    public static String getSettingsNodePath() {
        final String cachePath = PropertiesComponent.getInstance().getValue("ace.nodejs.path");
        if (Strings.isNullOrEmpty(cachePath)) {
            return EMPTY_STR;
        }
        // The saved path is tried as is first, and only then its bin subdirectory, so for
        // /opt/node with /opt/node/bin/node present the result is /opt/node/bin.
        if (isValidNodeJSPath(cachePath)) {
            return cachePath;
        }
        final String nodeJsPath = Paths.get(cachePath, "bin").normalize().toString();
        if (isValidNodeJSPath(nodeJsPath)) {
            return nodeJsPath;
        }
        return EMPTY_STR;
    }

    /**
     * 判断设置的路径是否存在
     *
     * @param nodeJsPath node路径
     * @return 路径是否存在
     */
    public static boolean isValidNodeJSPath(final String nodeJsPath) {
        if (Strings.isNullOrEmpty(nodeJsPath)) {
            return false;
        }
        if (SystemInfo.isWindows) {
            return new File(PathUtil.toSystemDependentName(nodeJsPath), "node.exe").exists();
        } else if (SystemInfo.isMac || SystemInfo.isLinux) {
            return new File(PathUtil.toSystemDependentName(nodeJsPath), "node").exists();
        }
        // Any operating system other than Windows, macOS or Linux yields false.
        return false;
    }
}

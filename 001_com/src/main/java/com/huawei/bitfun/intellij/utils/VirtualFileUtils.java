/*
 * Resolves a filesystem path string to the IDE's virtual file. Returns null when the path can't be
 * converted or no file is found.
 */
package com.huawei.bitfun.intellij.utils;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * 虚拟文件工具
 *
 */
public class VirtualFileUtils {

    @Nullable
    public static VirtualFile getVirtualFileByPath(String path) {
        try {
            Path nioPath = CodeCheckByPassUtils.getPath(path);
            return VirtualFileManager.getInstance().findFileByNioPath(nioPath);
        } catch (Exception e) {
            return CodeCheckByPassUtils.getNull();
        }
    }
}

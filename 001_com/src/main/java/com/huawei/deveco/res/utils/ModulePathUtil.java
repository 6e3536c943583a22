package com.huawei.deveco.res.utils;

import com.google.common.base.Strings;
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.SystemIndependent;

/**
 * Module 路径转换工具类
 *
 */
public class ModulePathUtil {
    /**
     * Convert path string to VirtualFile.
     *
     * @param path Path string
     * @return VirtualFile
     */
    @Nullable
    public static VirtualFile convertPath2Vf(String path) {
        // Null when the virtual file system has no file at this path.
        return LocalFileSystem.getInstance().findFileByIoFile(new File(path));
    }

    /**
     * 获取settings.gradle文件路径
     * @param module Module
     */
    public static String getSettingsGradlePath(Module module) {
        // Resolved against the first content root, for example "/p/entry/settings.gradle" for root
        // "/p/entry".
        return getBasePath(module) + "/settings.gradle";
    }

    /**
     * 获取Module所在磁盘路径
     *
     * @param module Module
     * @return Module所在磁盘路径 empty string if null
     */
    public static String getBasePath(Module module) {
        // Null modules give "", so derived paths become root-relative, for example
        // getConfigJsonPath(null) gives "/src/main/config.json".
        if (module == null || ModuleRootManager.getInstance(module) == null) {
            return "";
        }

        // 取第一个内容根路径
        VirtualFile[] virtualFiles = ModuleRootManager.getInstance(module).getContentRoots();
        // A module without content roots is treated like a null module.
        if (virtualFiles.length == 0) {
            return "";
        }
        // Only the first content root is used, as a canonical path with forward slashes.
        String corePath = virtualFiles[0].getCanonicalPath();
        return StringUtils.isEmpty(corePath) ? "" : corePath;
    }

    /**
     * 获取Module /src 路径
     *
     * @param module Module
     * @return Module /src 磁盘路径
     */
    public static String getSrcPath(Module module) {
        // For root "/p/entry" this gives "/p/entry/src". The other getters append to it the same
        // way.
        return getBasePath(module) + "/src";
    }

    /**
     * 获取Module /main 路径
     *
     * @param module Module
     * @return Module /main 磁盘路径
     */
    public static String getMainPath(Module module) {
        return getSrcPath(module) + "/main";
    }

    /**
     * 获取Module /ohosTest 路径
     *
     * @param module Module
     * @return Module /ohosTest 磁盘路径
     */
    public static String getOhosTestPath(Module module) {
        return getSrcPath(module) + "/ohosTest";
    }

    /**
     * 获取Module /main/js 路径
     *
     * @param module Module
     * @return Module /main/js 磁盘路径
     */
    public static String getJsPath(Module module) {
        return getMainPath(module) + "/js";
    }

    /**
     * 获取Module /main/config.json 路径
     *
     * @param module Module
     * @return Module /main/config.json 磁盘路径
     */
    public static String getConfigJsonPath(Module module) {
        return getMainPath(module) + "/config.json";
    }

    /**
     * 获取Module /ohosTest/config.json 路径
     *
     * @param module Module
     * @return Module /ohosTest/config.json 磁盘路径
     */
    public static String getOhosTestConfigJsonPath(Module module) {
        return getOhosTestPath(module) + "/config.json";
    }

    /**
     * 获取Module模块的目录路径
     *
     * @param module {@link Module}
     * @return Module模块的目录路径
     */
    @Nullable
    @SystemIndependent
    public static String getModuleDirPath(@NotNull Module module) {
        // A path linked by an external build system wins. Otherwise the directory holding the
        // module file is used, which may be null.
        String linkedProjectPath = ExternalSystemApiUtil.getExternalProjectPath(module);
        if (!Strings.isNullOrEmpty(linkedProjectPath)) {
            return linkedProjectPath;
        }
        @SystemIndependent
        String moduleFilePath = module.getModuleFilePath();
        return VfsUtil.getParentDir(moduleFilePath);
    }

    /**
     * 获取Module /main/resources 路径
     *
     * @param module Module
     * @return Module /main/resources 磁盘路径
     */
    public static String getResourcePath(Module module) {
        return getMainPath(module) + "/resources";
    }

    /**
     * 获取Module /main/ets 路径
     *
     * @param module Module
     * @return Module /main/ets 磁盘路径
     */
    public static String getEtsPath(Module module) {
        return getMainPath(module) + "/ets";
    }
}

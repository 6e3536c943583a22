/*
 * Path helpers for IDE code. One turns a file into a virtual-file-system URL, choosing the jar
 * protocol for archives. The other picks the compiled resource directory of a feature module by
 * scanning the subfolders of a default path and matching their names against module names in the
 * same project. It falls back to the default path when the module is not a feature, the path does
 * not exist or cannot be listed, or no subfolder matches.
 */
package com.huawei.deveco.hos.tools.idea.io;

import com.huawei.deveco.hos.harmony.project.OhosProjectModules;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class FilesPaths {
    /**
     * Converts the given path to a URL string usable by Intellij APIs.
     *
     * @param path a path to a file.
     * @return the corresponding IDEA URL.
     */
    @NotNull
    public static String pathToIdeaUrl(@NotNull File path) {
        String name = path.getName();
        // The check covers both .jar and .zip, so a zip archive is also addressed through the jar
        // protocol.
        boolean isJarFile = FileUtilRt.extensionEquals(name, "jar") || FileUtilRt.extensionEquals(name, "zip");
        String protocol = isJarFile ? "jar" : "file";
        String url = VirtualFileManager.constructUrl(protocol, FileUtil.toSystemIndependentName(path.getPath()));
        if (isJarFile) {
            // The !/ suffix addresses the root inside the archive, so /libs/a.jar yields a jar URL
            // ending in a.jar!/.
            url = url + "!/";
        }
        return url;
    }

    /**
     * 如果不是 feature 模块，返回 defaultCompiledResPath，不做改变
     * 如果是 feature 模块，
     *    1、先查找defaultCompiledResPath路径下的子文件夹列表，
     *    2、其中第一个名称与工程中某个模块名一致的子文件夹，拼接到defaultCompiledResPath路径，返回
     *    3、没有这样的子文件夹，返回defaultCompiledResPath。
     */
    public static String getFeatureFirstEntryResPath(String defaultCompiledResPath, Module module) {
        String realCompiledResPath = defaultCompiledResPath;
        if(!OhosProjectModules.isFeature(module)){
            return realCompiledResPath;
        }
        File compiledResFile = new File(defaultCompiledResPath);
        if(!compiledResFile.exists()){
            return realCompiledResPath;
        }
        File[] listFiles = compiledResFile.listFiles();
        // listFiles returns null when the path is not a directory or an I/O error occurs. That
        // case also keeps the default path.
        if(null == listFiles){
            return realCompiledResPath;
        }
        // listFiles gives no ordering guarantee, so when several subfolders match module names,
        // which one counts as first may differ between file systems.
        for(File file: listFiles){
            if(file.isDirectory()){
                String fileName = file.getName();
                ModuleManager moduleManager = ModuleManager.getInstance(module.getProject());
                Module entryModule = moduleManager.findModuleByName(fileName);
                if (null != entryModule) {
                    // The module's name equals the matched folder name. For example, default
                    // /out/res with a folder entry naming a module gives /out/res/entry on a
                    // slash-separated system.
                    realCompiledResPath = defaultCompiledResPath + File.separator + entryModule.getName();
                    break;
                }
            }
        }
        return realCompiledResPath;
    }
}

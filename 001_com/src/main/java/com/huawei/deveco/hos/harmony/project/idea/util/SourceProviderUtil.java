/*
 * Converts a build-model source-set provider into the IDE's named form. It keeps the provider's
 * name and turns its config JSON file and every Java source and resource directory into VFS URL
 * strings.
 */
package com.huawei.deveco.hos.harmony.project.idea.util;

import com.huawei.deveco.hos.harmony.project.idea.NamedIdeaSourceSetsProvider;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;

import java.io.File;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * 源码库提供工具
 *
 */
public class SourceProviderUtil {
    /**
     * 通过模块模型的SourceProvider转换为
     * {@link NamedIdeaSourceSetsProvider}
     *
     * @param model 模块模型中源码库提供者
     * @return IDEA源码库提供者
     */
    public static NamedIdeaSourceSetsProvider createNamedIdeaSourceProviderByModelProvider(
            SourceSetsProvider model) {
        // The config file becomes a single URL, while the Java source and resource directory
        // collections are converted separately into their own URL lists.
        return new NamedIdeaSourceSetsProvider(
                model.getName(), VfsUtil.fileToUrl(model.getConfigJsonFile()),
                convertSetToUrl(model.getJavaSourceDirectories()),
                convertSetToUrl(model.getResourcesDirectories()));
    }

    /**
     * {@link File}集合转为{@link String}集合
     *
     * @param files 文件集合
     * @return 文件的URL集合
     */
    private static Collection<String> convertSetToUrl(Collection<File> files) {
        // Produces a new list in the input's iteration order; an empty collection gives an empty
        // list.
        return files.stream().map(VfsUtilCore::fileToUrl).collect(Collectors.toList());
    }

}

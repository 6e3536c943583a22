/*
 * Decides which resource directories a module should use. getValidResourceUrlForCurrentModule
 * computes a default (the module's own default resource, or the ModuleUtils main resource path).
 * It returns only that default for the module named AppScope, or when TargetManager reports no
 * current target. Otherwise it keeps the target's listed directories that pass validation, and
 * falls back to the default when none survive. Validation resolves relative entries against the
 * module path, then requires an existing directory directly under the main path. getResourcePath
 * applies the same relative-or-absolute rule but only normalises the path, without checking that
 * it exists.
 */
package com.huawei.deveco.res.ohos.utils;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetResource;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ProductTarget 工具类
 */
public class ProductTargetUtil {
    private static final Logger LOG = LogLabelUtil.getLogger(ProductTargetUtil.class);

    /**
     * 获取target工程对象
     *
     * @param moduleModel 模块
     * @return target工程对象
     */
    @Nullable
    public static OhosTarget getModuleTarget(ModuleModel moduleModel) {
        // The result may be null; getValidResourceUrlForCurrentModule handles that by falling back
        // to the default resource.
        return TargetManager.getInstance().getCurrentTarget(moduleModel);
    }

    /**
     * 获取当前模块有效resource路径
     *
     * @param moduleModel 模块
     * @return 资源路径列表
     */
    @NotNull
    public static List<String> getValidResourceUrlForCurrentModule(ModuleModel moduleModel) {
        // orElse evaluates its argument eagerly, so getDefaultMainResourcePath runs even when the
        // module defines its own default resource.
        String defaultRes = Optional.ofNullable(moduleModel.getDefaultResource())
            .orElse(ModuleUtils.getDefaultMainResourcePath(moduleModel));

        // AppScope模块直接返回默认资源路径
        if ("AppScope".equals(moduleModel.getModuleName())) {
            LOG.info(String.format(Locale.ROOT, "app module returns defaultRes: %s", defaultRes));
            return List.of(defaultRes);
        }

        OhosTarget moduleTarget = getModuleTarget(moduleModel);
        if (moduleTarget == null) {
            LOG.warn("moduleTarget is null, return default resources");
            return List.of(defaultRes);
        }

        // The returned list is never empty. A null resource object, a null directory list, or a
        // list where every entry is filtered out all yield the single default. For example, with
        // module /m and main path /m/src/main, "src/main/res_a" is kept if it exists, while
        // "src/main/res/deep" is dropped.
        return Optional.of(moduleTarget)
            .map(OhosTarget::getOhosTargetResource)
            .map(OhosTargetResource::getResourceDirectories)
            .map(paths -> filterInvalidPath(paths, moduleModel))
            .filter(paths -> !paths.isEmpty())
            .orElse(List.of(defaultRes));
    }

    private static List<String> filterInvalidPath(@NotNull List<String> paths, @NotNull ModuleModel moduleModel) {
        // Empty entries are dropped first, and the order of the surviving entries is kept.
        return paths.stream()
            .filter(StringUtil::isNotEmpty)
            .filter(path -> isResourcePathValid(moduleModel, path))
            .collect(Collectors.toList());
    }

    /**
     * A relative path is resolved against the module path. It is kept only if it is an existing directory
     * whose parent is exactly the module's main directory, so a directory nested deeper below main
     * is rejected.
     */
    private static boolean isResourcePathValid(@NotNull ModuleModel moduleModel, @NotNull String path) {
        String modulePath = moduleModel.getModulePath();
        if (StringUtil.isEmpty(modulePath)) {
            LOG.warn("the module path is empty");
            return false;
        }
        try {
            // Absolute entries are used as given. Paths.get throws InvalidPathException for a
            // malformed string, which is caught below and treated as invalid.
            VirtualFile virtualFile =
                LocalFileSystem.getInstance().findFileByNioFile(
                    FileUtil.isAbsolute(path) ? Paths.get(path) : Paths.get(modulePath, path));
            // A path that resolves to no file gives null here and is rejected.
            return virtualFile != null
                && virtualFile.exists()
                && isDirInMain(virtualFile, moduleModel);
        } catch (InvalidPathException exception) {
            LOG.warn(String.format(Locale.ROOT, "The path is not valid: %s", path));
            return false;
        }
    }

    private static boolean isDirInMain(@NotNull VirtualFile virtualFile, @NotNull ModuleModel moduleModel) {
        // Regular files are rejected before the main path is looked up.
        if (!virtualFile.isDirectory()) {
            return false;
        }
        String mainPath = ModulePathUtil.getMainPath(moduleModel);
        VirtualFile mainFile = LocalFileSystem.getInstance().findFileByPath(mainPath);
        // If the main directory is missing, every candidate is rejected.
        if (mainFile == null || !mainFile.exists()) {
            return false;
        }

        // 如果virtualFile的父目录就是main，返回true，否则返回false。
        return mainFile.equals(virtualFile.getParent());
    }

    /**
     * 通过模块和资源路径获取Path
     *
     * @param moduleModel 模块
     * @param resourcePath 资源路径
     * @return 资源绝对路径
     */
    @Nullable
    public static Path getResourcePath(@NotNull ModuleModel moduleModel, @NotNull String resourcePath) {
        String modulePath = moduleModel.getModulePath();
        if (StringUtil.isEmpty(modulePath)) {
            LOG.warn("the module path is empty");
            return null;
        }
        // Whitespace-only paths are rejected here, while filterInvalidPath drops only empty
        // strings.
        if (StringUtils.isBlank(resourcePath)) {
            LOG.warn("resourcePath is blank");
            return null;
        }
        try {
            // normalize removes "." and ".." segments. For example, module /m with "./src/../res"
            // gives /m/res. The path is not checked for existence, and an absolute path outside
            // the module is returned unchanged.
            return FileUtil.isAbsolute(resourcePath)
                ? Paths.get(resourcePath).normalize()
                : Paths.get(modulePath, resourcePath).normalize();
        } catch (InvalidPathException exception) {
            LOG.warn(String.format(Locale.ROOT, "the path is invalid: %s", resourcePath));
            return null;
        }
    }
}

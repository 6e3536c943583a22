/*
 * Checks third-party library declarations in oh-package.json5 files by filling in the details the
 * base inspection asks for. These are which files are accepted, the oh_modules install folder, the
 * configuration file name, an ohpm install quick fix and a check on local package suffixes.
 * Allowed suffixes are kept in the public OH_PACKAGE_SUFFIX set.
 */
package com.huawei.deveco.res.ohos.pm.oh;

import com.google.common.collect.Sets;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.pm.BasePackageJsonDependencyInspection;
import com.huawei.deveco.res.ohos.pm.BasePmInstallQuickFix;
import com.huawei.deveco.res.ohos.utils.PackageJsonUtil;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

/**
 * oh-package.json5文件的第三方库声明信息校验.
 */
public class OhPackageJson5DependencyInspection extends BasePackageJsonDependencyInspection {
    /**
     * oh-package.json5配置文件第三方库的适用后缀.
     */
    public static final HashSet<String> OH_PACKAGE_SUFFIX = Sets.newHashSet(".har", ".tar", ".tar.gz", ".tgz");

    /**
     * Accepts only files that PackageJsonUtil recognizes as oh-package files.
     */
    @Override
    protected boolean isAccepted(@NotNull PsiFile file) {
        return PackageJsonUtil.isOhPackageJson(file);
    }

    @Override
    protected String getInstallDirName() {
        return "oh_modules";
    }

    @Override
    protected String getConfigurationFileName() {
        return "oh-package.json5";
    }

    @Override
    protected BasePmInstallQuickFix getQuickFix(@NotNull PsiFile file) {
        // A new fix is built for each file, so the install runs against that file's module or
        // project.
        return new OhpmInstallFix(file);
    }

    /**
     * Returns true after registering a problem on the property when the referenced file's suffix
     * is not in OH_PACKAGE_SUFFIX, for example a path ending in .zip. Returns false when the
     * suffix is allowed and nothing was reported.
     */
    @Override
    protected boolean checkFileExtension(@NotNull VirtualFile file, @NotNull JsonProperty property,
        @NotNull ProblemsHolder holder) {
        // 校验指定路径第三方库的后缀.
        if (!PackageJsonUtil.isValidPackageSuffix(file, OH_PACKAGE_SUFFIX)) {
            String message = ResourceEditorBundle.message(
                "harmony.editor.inspections.oh-package.configured.file.path.suffix.only.these.supported");
            holder.registerProblem(property, message);
            return true;
        }
        return false;
    }
}

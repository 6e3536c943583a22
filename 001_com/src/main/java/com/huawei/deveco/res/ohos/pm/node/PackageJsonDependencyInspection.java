/*
 * Specializes the shared dependency inspection for npm. It checks package.json files that lie
 * outside node_modules, and names node_modules and package.json as the install directory and
 * configuration file. Referenced package archives whose suffix is not in PACKAGE_SUFFIX are
 * flagged, and NpmInstallFix is offered as the install quick fix.
 */
package com.huawei.deveco.res.ohos.pm.node;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.pm.BasePackageJsonDependencyInspection;
import com.huawei.deveco.res.ohos.pm.BasePmInstallQuickFix;
import com.huawei.deveco.res.ohos.utils.PackageJsonUtil;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

/**
 * package.json dependency inspection
 */
public class PackageJsonDependencyInspection extends BasePackageJsonDependencyInspection {
    /**
     * PACKAGE_SUFFIX
     */
    public static final HashSet<String> PACKAGE_SUFFIX =
            new HashSet<>(Arrays.asList(".tar", ".tar.gz", ".tgz"));

    @Override
    protected boolean isAccepted(@NotNull PsiFile file) {
        return PackageJsonUtil.isPackageJson(file) && !FileExtensions.isInNodeModules(file);
    }

    @Override
    protected String getInstallDirName() {
        return PackageJsonConstant.NODE_MODULES;
    }

    @Override
    protected String getConfigurationFileName() {
        return PackageJsonConstant.PACKAGE_JSON;
    }

    @Override
    protected boolean checkFileExtension(@NotNull VirtualFile file, @NotNull JsonProperty property,
                                         @NotNull ProblemsHolder holder) {
        // An unsupported suffix registers a problem with no quick fixes and returns true; false
        // means no problem was registered for this property.
        if (!PackageJsonUtil.isValidPackageSuffix(file, PACKAGE_SUFFIX)) {
            holder.registerProblem(property,
                    ResourceEditorBundle.message("harmony.editor.inspections.configured.file.path.suffix.only.these.supported"),
                    new LocalQuickFix[0]);
            return true;
        }
        return false;
    }

    @Override
    protected BasePmInstallQuickFix getQuickFix(@NotNull PsiFile packageJson) {
        return new NpmInstallFix(packageJson);
    }
}

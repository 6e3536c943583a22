/*
 * Quick fix that runs npm install and then refreshes node_modules. The base quick fix hands
 * runInstall an entrance object; a module model is installed directly, and a project model is
 * installed with its outcome recorded in the project's install state. afterInstall then refreshes
 * the node_modules directory under the base directory.
 */
package com.huawei.deveco.res.ohos.pm.node;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.NpmInstallUtil;
import com.huawei.deveco.projectmodel.ohos.util.ProjectNpmInstallState;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.pm.BasePmInstallQuickFix;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * NPM install
 */
public class NpmInstallFix extends BasePmInstallQuickFix {
    private static final Logger LOGGER = LogLabelUtil.getLogger(NpmInstallFix.class);

    /**
     * Constructor
     *
     * @param packageJson A psi file.
     */
    public NpmInstallFix(@NotNull PsiFile packageJson) {
        super(packageJson);
    }

    @Override
    protected boolean runInstall(@NotNull Object entrance) {
        LOGGER.info("run npm install.");
        // A module-level install returns its result without touching ProjectNpmInstallState; only
        // project-wide runs record success or failure.
        if (entrance instanceof ModuleModel) {
            return NpmInstallUtil.run((ModuleModel) entrance, true);
        } else if (entrance instanceof ProjectModel) {
            ProjectModel projectModel = (ProjectModel) entrance;
            // The state is recorded after every project run, success or not, so it always reflects
            // the latest project-wide attempt.
            ProjectNpmInstallState projectNpmInstallState =
                    ProjectNpmInstallState.getInstance(projectModel.getProject());
            boolean isInitSuccess = NpmInstallUtil.run(projectModel,true);
            if (isInitSuccess) {
                projectNpmInstallState.npmInstallSucceed();
            } else {
                projectNpmInstallState.npmInstallFailed();
            }
            return isInitSuccess;
        }
        // Any entrance that is neither model runs nothing and reports failure.
        LOGGER.warn("object is not ModuleModel or ProjectModel");
        return false;
    }

    @Override
    protected void afterInstall(@NotNull VirtualFile baseDir, boolean hasInstalled) {
        // hasInstalled is passed through unchanged, so the refresh knows whether the install step
        // succeeded.
        refreshModules(baseDir, PackageJsonConstant.NODE_MODULES, hasInstalled);
    }

    @IntentionName
    @Override
    @NotNull
    public String getName() {
        // The same message key labels PackageJsonGetDependenciesAction, so the quick fix and the
        // notification action show the same text.
        return ResourceEditorBundle.message("harmony.editor.inspections.package.json.dependency.text");
    }

    @IntentionFamilyName
    @Override
    @NotNull
    public String getFamilyName() {
        return ResourceEditorBundle.message("harmony.editor.inspections.package.json.dependency.family.name");
    }
}

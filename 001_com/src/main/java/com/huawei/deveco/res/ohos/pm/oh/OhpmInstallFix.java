/*
 * Quick fix that repairs oh-package.json5 dependency problems by running ohpm install. runInstall
 * accepts either a module model or a project model and returns whether the install succeeded. Only
 * the project-level run also records success or failure in ProjectOhpmInstallState. Any other
 * object is logged as a warning and reported as a failure. afterInstall refreshes the oh_modules
 * folder under the base directory, and the name and family name come from the resource bundle.
 */
package com.huawei.deveco.res.ohos.pm.oh;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.OhpmInstallUtil;
import com.huawei.deveco.projectmodel.ohos.util.ProjectOhpmInstallState;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.pm.BasePmInstallQuickFix;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * 使用ohpm install的方式来修复.
 */
public class OhpmInstallFix extends BasePmInstallQuickFix {
    private static final Logger LOGGER = LogLabelUtil.getLogger(OhpmInstallFix.class);

    /**
     * 构造函数.
     *
     * @param packageJson "oh-package.json5"文件
     */
    public OhpmInstallFix(@NotNull PsiFile packageJson) {
        super(packageJson);
    }

    @Override
    protected boolean runInstall(@NotNull Object obj) {
        LOGGER.info("run ohpm install.");
        // Module-level install returns the result directly, without touching the project install
        // state.
        if (obj instanceof ModuleModel moduleModel) {
            return OhpmInstallUtil.run(moduleModel, true);
        } else if (obj instanceof ProjectModel projectModel) {
            Project project = projectModel.getProject();
            // Project-level install records either success or failure in the project's install
            // state before returning the same result.
            ProjectOhpmInstallState projectOhpmInstallState = ProjectOhpmInstallState.getInstance(project);
            boolean isInstallSucceed = OhpmInstallUtil.run(projectModel, true);
            if (isInstallSucceed) {
                projectOhpmInstallState.ohpmInstallSucceed();
            } else {
                projectOhpmInstallState.ohpmInstallFailed();
            }
            return isInstallSucceed;
        } else {
            // Objects of any other type are not installed, and false reports the install as not
            // done.
            LOGGER.warn("object is not ModuleModel or ProjectModel");
            return false;
        }
    }

    @Override
    protected void afterInstall(@NotNull VirtualFile baseDir, boolean hasInstalled) {
        // Uses the same oh_modules folder name as the inspection's install directory, passing on
        // whether the install succeeded.
        refreshModules(baseDir, "oh_modules", hasInstalled);
    }

    @NotNull
    @IntentionName
    @Override
    public String getName() {
        // Same bundle key as the notification action's label, so both entry points read alike.
        return ResourceEditorBundle.message("harmony.editor.inspections.oh-package.json5.dependency.text");
    }

    @NotNull
    @IntentionFamilyName
    @Override
    public String getFamilyName() {
        return ResourceEditorBundle.message("harmony.editor.inspections.oh-package.json5.dependency.family.name");
    }
}

/*
 * Decides which config.json files receive a config schema: the file must be valid, have a
 * canonical path, belong to a project whose model is an OhosProjectModel and end in
 * src/main/config.json or src/ohosTest/config.json. It then reads the package and deviceType
 * entries from the file's PSI and passes them to isTargetDeviceType, which each subclass
 * implements to claim either the lite or the rich case.
 */
package com.huawei.deveco.res.ohos.json.schema;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.res.ohos.json.ConfigJsonUtil;
import com.huawei.deveco.res.ohos.json.ModuleJsonUtil;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ConfigJsonSchemaProvider extends ConfigJsonSchemaFileProvider {
    /**
     * Constructor
     *
     * @param project project
     * @param schemaFileName fileName of schema file
     */
    public ConfigJsonSchemaProvider(@NotNull final Project project, final String schemaFileName) {
        super(project, schemaFileName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        // Checked first, so the later use of the canonical path cannot be null.
        if ((file.getCanonicalPath() == null) || !file.isValid()) {
            return false;
        }
        final ProjectModel projectModel = ProjectUtils.getProjectModel(myProject);
        if (!(projectModel instanceof OhosProjectModel)) {
            return false;
        }

        final String path = file.getCanonicalPath();
        if (!path.endsWith("/src/main/config.json")
            && !path.endsWith("/src/ohosTest/config.json")) {
            return false;
        }
        // PSI access needs a read action; without a PSI file the check runs with an empty device
        // list and no package.
        return ReadAction.compute(() -> {
            final PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
            String packageName = null;
            List<String> deviceType = new ArrayList<>();
            if (psiFile != null) {
                packageName = ConfigJsonUtil.getPackageFromConfig(psiFile);
                deviceType = ModuleJsonUtil.getDeviceTypes(psiFile, "deviceType");
            }
            return isTargetDeviceType(deviceType, packageName != null);
        });
    }

    protected abstract boolean isTargetDeviceType(@NotNull Collection<String> deviceType, boolean isContainPackageProp);
}

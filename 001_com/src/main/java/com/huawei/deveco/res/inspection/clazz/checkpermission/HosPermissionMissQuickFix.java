/*
 * A quick fix for one module and one missing permission name. Applying it passes both to
 * ConfigFileUtil.updatePermission and ignores the project and the problem descriptor it receives.
 */
package com.huawei.deveco.res.inspection.clazz.checkpermission;

import com.huawei.deveco.res.inspection.HosMainAbilityQuickFix;
import com.huawei.deveco.res.inspection.base.ConfigFileUtil;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class HosPermissionMissQuickFix extends HosMainAbilityQuickFix {
    private final String missingPermission;
    private final Module currentModule;

    /**
     * Passed to the superclass constructor along with the permission name.
     */
    public static final String QUICK_FIX_NAME = "Add permission ";

    /**
     * HosPermissionMissingCheck creates one instance per missing name, so each fix adds exactly
     * one permission.
     */
    public HosPermissionMissQuickFix(Module currentModule, String missingPermission) {
        super(currentModule, missingPermission, QUICK_FIX_NAME);
        this.currentModule = currentModule;
        this.missingPermission = missingPermission;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        ConfigFileUtil.updatePermission(this.currentModule, this.missingPermission);
    }
}

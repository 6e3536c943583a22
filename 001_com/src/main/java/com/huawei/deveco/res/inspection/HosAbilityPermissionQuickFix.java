package com.huawei.deveco.res.inspection;

import com.huawei.deveco.res.inspection.base.ConfigFileUtil;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix that defines, in the module's config.json, a permission an ability uses.
 */
public class HosAbilityPermissionQuickFix extends HosMainAbilityQuickFix {
    /**
     * The fix's name, before the permission.
     */
    public static final String QUICK_FIX_NAME = "Define permission ";

    private final Module myModule;

    private final String myPermission;

    public HosAbilityPermissionQuickFix(Module module, String permission) {
        super(module, permission, QUICK_FIX_NAME);
        myModule = module;
        myPermission = permission;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        ConfigFileUtil.updateDefPermission(myModule, myPermission);
    }
}

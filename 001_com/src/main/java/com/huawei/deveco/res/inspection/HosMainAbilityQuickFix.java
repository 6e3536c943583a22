package com.huawei.deveco.res.inspection;

import com.huawei.deveco.res.inspection.base.ConfigFileUtil;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix that writes a value into the module's config.json; as it stands, it makes the named
 * ability the module's main ability. Its name is the given text followed by the value.
 */
public class HosMainAbilityQuickFix implements LocalQuickFix {
    private final Module myModule;

    private final String myValue;

    private final String myName;

    public HosMainAbilityQuickFix(Module module, String value, String name) {
        myModule = module;
        myValue = value;
        myName = name;
    }

    @NotNull
    @Override
    public String getName() {
        return myName + myValue;
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getName();
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        ConfigFileUtil.updateMainAbility(myModule, myValue);
    }
}

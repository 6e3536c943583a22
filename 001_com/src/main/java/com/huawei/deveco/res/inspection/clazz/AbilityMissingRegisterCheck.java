/*
 * Flags concrete classes that inherit the platform's base Ability but are not listed among the
 * abilities in their module's config.json. The visitor checks each named class that belongs to a
 * module and asks checkAbilityError whether the warning can be skipped. Otherwise it registers a
 * problem with a quick fix that calls ConfigFileUtil.updateAbility with the module and the class's
 * fully qualified name. Config entries that start with a dot are read as relative to the module
 * package name.
 */
package com.huawei.deveco.res.inspection.clazz;

import com.huawei.deveco.res.inspection.base.ConfigFileUtil;
import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.impl.InheritanceImplUtil;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 检测自定义Ability类未在配置文件中注册
 */
public class AbilityMissingRegisterCheck extends AbstractBaseJavaLocalInspectionTool {
    /**
     * Fully qualified name of the base class looked up in all scope; only its subclasses are
     * checked.
     */
    private static final String OHOS_BASE_ABILITY = "ohos.aafwk.ability.Ability";
    private static final String WARNING_MESSAGE_PREFIX = "You may forget to register ";
    private static final String WARNING_MESSAGE_SUFFIX = " into the config.json file.";
    private static final String QUICK_FIX_PREFIX = "Register ability: ";
    private static final String QUICK_FIX_SUFFIX = " into config.json";

    private static final String ABSTRACT = "abstract";

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new JavaElementVisitor() {
            @Override
            public void visitClass(PsiClass aClass) {
                // Calling super keeps the default visiting behaviour before this class is
                // examined.
                super.visitClass(aClass);
                Module currentModule = ModuleUtilCore.findModuleForPsiElement(aClass);
                if (currentModule == null) {
                    return;
                }
                String abilityFullName = aClass.getQualifiedName();
                if (StringUtils.isEmpty(abilityFullName)) {
                    // 匿名类不处理
                    return;
                }
                // A true result means no warning, so every early exit in checkAbilityError
                // suppresses the problem.
                if (checkAbilityError(aClass, currentModule, abilityFullName)) {
                    return;
                }

                // 配置文件中不存在该Ability
                String abilityShortName = aClass.getName();
                String warningMessage = WARNING_MESSAGE_PREFIX + abilityShortName + WARNING_MESSAGE_SUFFIX;
                PsiElement psiElement = aClass;
                // The warning is highlighted on the name identifier when one exists, otherwise on
                // the whole class.
                PsiIdentifier psiIdentifier = aClass.getNameIdentifier();
                if (psiIdentifier != null) {
                    psiElement = psiIdentifier;
                }
                holder.registerProblem(psiElement, warningMessage, new LocalQuickFix() {
                    @NotNull
                    @Override
                    public String getName() {
                        // The fix label appends the platform line separator after the text.
                        return QUICK_FIX_PREFIX + abilityShortName + QUICK_FIX_SUFFIX + System.lineSeparator();
                    }

                    @NotNull
                    @Override
                    public String getFamilyName() {
                        // Family name equals the name, so each class gets its own fix family.
                        return getName();
                    }

                    @Override
                    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
                        // Writes the fully qualified name, not the short name, into the module's
                        // config.
                        ConfigFileUtil.updateAbility(currentModule, abilityFullName);
                    }
                });
            }
        };
    }

    /**
     * 是否为无需提醒的Ability检查
     *
     * @return 无需提醒返回true
     */
    private boolean checkAbilityError(PsiClass aClass, Module currentModule, String abilityFullName) {
        Project project = aClass.getProject();
        JavaPsiFacade instance = JavaPsiFacade.getInstance(project);
        // If the base Ability class cannot be resolved, no class can be checked against it, so the
        // warning is skipped.
        PsiClass baseAbility = instance.findClass(OHOS_BASE_ABILITY, GlobalSearchScope.allScope(project));
        if (baseAbility == null) {
            return true;
        }

        // 检查是否为抽象类
        PsiModifierList psiModifierList = aClass.getModifierList();
        if (psiModifierList == null) {
            return true;
        }
        String psiModifierListStr = psiModifierList.getText();
        // The modifier list is tested as raw text, so any occurrence of "abstract" in it counts as
        // abstract.
        boolean isAbstract = psiModifierListStr.contains(ABSTRACT);
        if (isAbstract) {
            return true;
        }

        // 检查配置文件中是否已经存在
        List<String> abilities = ConfigFileUtil.getAbilities(currentModule);
        // When the config lists no abilities, no warning is given for any class in the module.
        if (CollectionUtils.isEmpty(abilities) || StringUtils.isEmpty(abilityFullName)) {
            return true;
        }

        // 检查是否为Ability或者它的派生类
        boolean isInheritorAbility = InheritanceImplUtil.isInheritor(aClass, baseAbility, true);
        if (!isInheritorAbility) {
            return true;
        }

        String pkgName = HarmonyProjectService.getInstance(project).getModulePackageName(currentModule);
        // 检查配置文件中的ability跟当前ability所处模块是否一致，一致则不提示。
        // Any matching entry counts as registered, so no warning is shown.
        return abilities.stream().anyMatch(ability -> {
            // With package "com.example.app", the entry ".MainAbility" becomes
            // "com.example.app.MainAbility" and must equal the full name. Without a package name,
            // a suffix match is used instead.
            if (StringUtils.startsWith(ability, ".")) { // 相对package的配置，比较简单的abilityName
                if (StringUtils.isNotEmpty(pkgName)) {
                    String fullPkg = StringUtils.join(pkgName, ability);
                    return StringUtils.equals(abilityFullName, fullPkg);
                } else {
                    return StringUtils.endsWith(abilityFullName, ability);
                }
            } else {
                // Entries without a leading dot must match the fully qualified name exactly.
                return StringUtils.equals(ability, abilityFullName);
            }
        });
    }
}

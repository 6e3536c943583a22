/*
 * Supplies quick fixes for unresolved Java reference expressions that point at resource table
 * fields. registerFixes gets the resource type and field name from the reference, or from its
 * enclosing reference if that fails. It then offers a create-value fix for element resource types
 * and a create-file fix for folder-backed types, aiming the file fix at the dependency module
 * whose package matches the reference. Finally it removes the platform's create-class fixes when
 * the qualifier resolves to a resource table light class. If that class is a library one, it also
 * removes its own create fixes.
 */
package com.huawei.deveco.res.inspection.checkresource;

import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rsi.light.LibraryResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.ResourceTableLightClass;
import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.utils.ClassUtils;
import com.huawei.deveco.res.utils.HosModuleUtil;
import com.intellij.codeInsight.daemon.QuickFixActionRegistrar;
import com.intellij.codeInsight.daemon.impl.quickfix.CreateClassFromUsageFix;
import com.intellij.codeInsight.daemon.impl.quickfix.CreateInnerClassFromUsageFix;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.quickfix.UnresolvedReferenceQuickFixProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReferenceExpression;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 检查给出未解析资源提示自动纠错功能
 *
 */
public class HosResourceQuickFixProvider extends UnresolvedReferenceQuickFixProvider<PsiReferenceExpression> {
    /**
     * Resource types whose entries are values rather than files; only these get a
     * CreateValueResourceQuickFix.
     */
    public static final Set<ResourceType> ELEMENT_RESOURCE_TYPES = EnumSet
        .of(ResourceType.COLOR, ResourceType.STRING, ResourceType.STRARRAY, ResourceType.PLURALS, ResourceType.ID,
            ResourceType.BOOLEAN, ResourceType.INTEGER, ResourceType.INTARRAY, ResourceType.THEME, ResourceType.PATTERN,
            ResourceType.FLOAT);

    @Override
    public void registerFixes(@NotNull PsiReferenceExpression expression,
        @NotNull QuickFixActionRegistrar quickFixActionRegistrar) {
        // References outside any module, or without a containing file, get no fixes at all.
        Module module = ModuleUtilCore.findModuleForPsiElement(expression);
        if (module == null) {
            return;
        }
        PsiFile psiFile = expression.getContainingFile();
        if (psiFile == null) {
            return;
        }
        // If this expression yields no resource info, its parent is tried. A parent reference
        // expression means this one is its qualifier, so the longer chain may still name a
        // resource field.
        ResourceFieldInfo resourceFieldInfo = ClassUtils.getReferredResource(expression);
        if (resourceFieldInfo == null) {
            PsiElement psiElement = expression.getParent();
            if (psiElement instanceof PsiReferenceExpression) {
                PsiReferenceExpression expr = (PsiReferenceExpression) psiElement;
                resourceFieldInfo = ClassUtils.getReferredResource(expr);
            }
        }
        if (resourceFieldInfo == null) {
            // Even with no resource field found, the create-class fixes are still removed when the
            // qualifier is a resource table light class.
            unregisterUnnecessaryFixForUnresolvedRLightClass(expression, quickFixActionRegistrar);
            return;
        }
        ResourceType resType = resourceFieldInfo.getResourceType();
        String resFieldName = resourceFieldInfo.getFieldName();
        if (ELEMENT_RESOURCE_TYPES.contains(resType)) {
            quickFixActionRegistrar.register(new CreateValueResourceQuickFix(module, resType, resFieldName, psiFile));
        }
        // A type may get both fixes when it also maps to a non-values folder; media, profile and
        // rawfile folders never get a create-file fix.
        ResourceFolderType folderType = FolderTypeRelationship.getNonValuesRelatedFolder(resType);
        if (folderType != null && folderType != ResourceFolderType.MEDIA && folderType != ResourceFolderType.PROFILE
            && folderType != ResourceFolderType.RAWFILE) {
            // Only the file fix uses the remapped module; the value fix above keeps the module
            // that contains the expression.
            module = getLibModule(module, expression);
            quickFixActionRegistrar.register(new CreateFileResourceQuickFix(module, folderType, resFieldName, psiFile));
        }
        // This runs after the registrations, so for a library resource table qualifier the value
        // and file fixes just added are removed again.
        unregisterUnnecessaryFixForUnresolvedRLightClass(expression, quickFixActionRegistrar);
    }

    /**
     * 导入的R文件找不到时去掉创建类快速修复
     */
    private void unregisterUnnecessaryFixForUnresolvedRLightClass(@NotNull PsiReferenceExpression expression,
        @NotNull QuickFixActionRegistrar quickFixActionRegistrar) {
        // Only a qualified reference such as ResourceTable.X can have a resource table light class
        // as its qualifier.
        if (!(expression.getQualifierExpression() instanceof PsiReferenceExpression)) {
            return;
        }
        PsiReferenceExpression qualifierExps = (PsiReferenceExpression) expression.getQualifierExpression();
        PsiElement psiClass = qualifierExps.resolve();
        if ((psiClass instanceof ResourceTableLightClass || psiClass instanceof LibraryResourceTableLightClass)) {
            if (psiClass instanceof LibraryResourceTableLightClass) {
                unregisterUnnecessaryFixForLibraryRLightClass(quickFixActionRegistrar);
            }
            // Unresolved fields of a resource table should not offer to create a class or inner
            // class named after them.
            quickFixActionRegistrar.unregister((IntentionAction action) -> {
                return ((action instanceof CreateClassFromUsageFix)
                    || (action instanceof CreateInnerClassFromUsageFix));
            });
        }
    }

    /**
     * 导入的R文件是库文件时去掉创建资源快速修复
     */
    private void unregisterUnnecessaryFixForLibraryRLightClass(@NotNull QuickFixActionRegistrar quickFixActionRegistrar) {
        // Resources of a library table are not created from the using module, so both kinds of
        // create fixes are dropped.
        quickFixActionRegistrar.unregister((IntentionAction action) -> {
            return ((action instanceof CreateFileResourceQuickFix) || (action instanceof CreateValueResourceQuickFix));
        });
    }

    @NotNull
    @Override
    public Class<PsiReferenceExpression> getReferenceClass() {
        // Restricts the platform to calling this provider for unresolved PsiReferenceExpression
        // nodes.
        return PsiReferenceExpression.class;
    }

    /**
     * 库修复的代码R引用修复
     *
     * @param module 当前修复模块
     * @param expression 引用表达式
     * @return 修复后的模块
     */
    private Module getLibModule(@NotNull Module module, PsiReferenceExpression expression) {
        String canonicalText = expression.getCanonicalText();
        if (StringUtil.isEmpty(canonicalText)) {
            return module; // 结果为空
        }
        // indexOf returns -1 when absent, giving -2 and an early return; for
        // "com.example.app.ResourceTable.String_x", indexOf is 16, index 15, and the prefix is
        // "com.example.app" without the dot.
        int index = canonicalText.indexOf("ResourceTable") - 1;
        // A value of 0 also returns, since an empty package prefix cannot match a module.
        if (index <= 0) {
            return module; // 非R资源
        }
        String rPackage = canonicalText.substring(0, index);
        Set<Module> dependencyModules = HosModuleUtil.getModuleList(module);
        Module resultModule = module;
        // The first dependency whose package name equals the prefix wins; if none matches, the
        // original module is returned.
        for (Module moduleLib : dependencyModules) {
            String pkg = HarmonyProjectService.getInstance(moduleLib.getProject()).getModulePackageName(moduleLib);
            if (StringUtil.equals(rPackage, pkg)) {
                resultModule = moduleLib;
                break;
            }
        }
        return resultModule;
    }
}

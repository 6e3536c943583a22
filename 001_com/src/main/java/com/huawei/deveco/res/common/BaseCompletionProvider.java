/*
 * Offers completion providers a default lookup entry for the first segment of the module's package
 * name. Accepting the entry adds a dot and reopens member completion through MyInsertHandler.
 */
package com.huawei.deveco.res.common;

import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiPackage;

import org.jetbrains.annotations.NotNull;

public interface BaseCompletionProvider {
    default void addRootPackage(@NotNull Module module, @NotNull CompletionResultSet completionResultSet) {
        String modulePackageName = HarmonyProjectService.getInstance(module.getProject()).getModulePackageName(module);
        // Adds nothing when the project service reports no package name for the module, or when no
        // matching PSI package exists.
        if (StringUtil.isEmpty(modulePackageName)) {
            return;
        }
        PsiPackage psiPackage = JavaPsiFacade.getInstance(module.getProject()).findPackage(modulePackageName);
        if (psiPackage == null) {
            return;
        }
        String packageName = psiPackage.getQualifiedName();
        // Keeps the text before the first dot, so "com.example.app" yields "com". A name without a
        // dot is used whole.
        String rootPackageName = packageName.contains(".") ? packageName.substring(0, packageName.indexOf(".")) : packageName;
        completionResultSet.addElement(LookupElementBuilder
                .create(rootPackageName)
                .withIcon(AllIcons.Nodes.Package)
                .withInsertHandler(new MyInsertHandler(module, "."))
                .withPresentableText(rootPackageName + "."));
    }
}

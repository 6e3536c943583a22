/*
 * Suggests common event names for a JSON config by resolving
 * ohos.event.commonevent.CommonEventSupport in the caret's module scope and offering every one of
 * its fields' initializer texts with quotes removed. Unlike the action and entity providers, no
 * name prefix filter is applied. Nothing is offered in node_modules, after a leading "." or ":",
 * outside a module, or when the class is not found.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 自动补全Events属性值
 */
public class SystemEventsProvider extends CompletionProvider<CompletionParameters> {
    /**
     * 补全Events属性值
     * "Events": ["usual.event.SPLIT_SCREEN"]
     *
     * @param completionParameters 传递动作
     * @param processingContext    上下传递对象
     * @param completionResultSet  补全结果集
     */
    @Override
    protected void addCompletions(
            @NotNull CompletionParameters completionParameters,
            @NotNull ProcessingContext processingContext,
            @NotNull CompletionResultSet completionResultSet) {
        PsiElement psiElement = completionParameters.getPosition();
        // The node_modules check runs before any text is read.
        if (FileExtensions.isInNodeModules(psiElement)) {
            return;
        }
        String text = psiElement.getText().replace("\"", "");
        if (text.startsWith(".") || text.startsWith(":")) {
            return;
        }
        Module currentModule = ModuleUtilCore.findModuleForPsiElement(psiElement);
        if (currentModule == null) {
            return;
        }

        // The scope covers the module, its dependencies and its libraries.
        PsiClass globalEventClass = JavaPsiFacade.getInstance(currentModule.getProject())
                .findClass("ohos.event.commonevent.CommonEventSupport", GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(currentModule));
        if (globalEventClass != null) {
            // All fields, inherited ones included, are offered; each must have an initializer or
            // requireNonNull throws. "\"usual.event.SPLIT_SCREEN\"" becomes
            // usual.event.SPLIT_SCREEN.
            Arrays.stream(globalEventClass.getAllFields())
                    .forEach(field -> completionResultSet.addElement(LookupElementBuilder
                            .create(Objects.requireNonNull(field.getInitializer()).getText().replace("\"", ""))));
        }
    }
}

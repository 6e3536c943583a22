/*
 * Suggests permission strings while editing a JSON config file. It takes the element at the caret
 * and strips its quotes. It gives up on some leading characters, on elements under node_modules,
 * or when the element has no module. Otherwise it resolves the SystemPermission class in the
 * module's scope and offers the initializer text of every field that class has, including
 * inherited ones.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class SystemPermissionProvider extends CompletionProvider<CompletionParameters> {

    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet completionResultSet) {

        PsiElement psiElement = completionParameters.getPosition();
        String text = psiElement.getText().replace("\"", ""); //text 携带“ ”
        // Text starting with "." or ":" gets no permission suggestions, and neither does any
        // element that FileExtensions.isInNodeModules reports as lying under node_modules.
        if (text.startsWith(".") || text.startsWith(":") || FileExtensions.isInNodeModules(psiElement)) {
            return;
        }
        com.intellij.openapi.module.Module module
                = ModuleUtilCore.findModuleForPsiElement(psiElement);
        // The module supplies the search scope for the class lookup, so an element outside any
        // module gets no suggestions.
        if (module == null) {
            return;
        }
        Project project = module.getProject();
        // The scope covers the module, its dependencies and its libraries, so the class is found
        // when it comes from an attached SDK library rather than from source.
        PsiClass permissionClass = JavaPsiFacade.getInstance(project)
            .findClass("ohos.security.SystemPermission",
                                  GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));

        if (permissionClass != null) {
            // Each suggestion is the field initializer's source text with every double quote
            // removed, so an initializer written as "abc" becomes abc. Objects.requireNonNull
            // throws if any field has no initializer, which ends the whole call.
            Arrays.stream(permissionClass.getAllFields())
                .forEach(e -> completionResultSet
                .addElement(LookupElementBuilder.create(Objects.requireNonNull(e.getInitializer()).getText().replace("\"", ""))));
        }
    }
}

/*
 * Suggests entity strings for a JSON config from the fields of ohos.utils.IntentConstants resolved
 * in the caret's module scope. Only fields whose names start with "ENTITY" are used, and each is
 * offered as its initializer text without quotes, e.g. entity.system.browser. Nothing is offered
 * without a module, without the class, or when the text starts with "." or ":" or sits in
 * node_modules.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 自动补全Entities属性值
 */
public class SystemEntitiesProvider extends CompletionProvider<CompletionParameters> {
    /**
     * Case-sensitive name prefix that separates entity constants from the action constants of the
     * same class.
     */
    private static final String ENTITY_PREFIX = "ENTITY";

    /**
     * 补全Entities属性值
     * Entities: ["entity.system.browser"]
     *
     * @param parameters          传递动作
     * @param context             上下传递对象
     * @param completionResultSet 补全结果集
     */
    @Override
    protected void addCompletions(
            @NotNull CompletionParameters parameters,
            @NotNull ProcessingContext context,
            @NotNull CompletionResultSet completionResultSet) {
        PsiElement psiElement = parameters.getPosition();
        String text = psiElement.getText().replace("\"", "");
        if (text.startsWith(".") || text.startsWith(":") || FileExtensions.isInNodeModules(psiElement)) {
            return;
        }
        Module module = ModuleUtilCore.findModuleForPsiElement(psiElement);
        if (module == null) {
            return;
        }
        // Resolved in the module plus its dependencies and libraries, so an SDK library class is
        // found.
        PsiClass globalActionConstants = JavaPsiFacade.getInstance(module.getProject())
                .findClass("ohos.utils.IntentConstants", GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
        if (globalActionConstants != null) {
            // Fields come from getAllFields, which includes inherited ones; every matching field
            // must have an initializer, or requireNonNull throws.
            Arrays.stream(globalActionConstants.getAllFields())
                    .filter(field -> StringUtil.startsWith(Objects.requireNonNull(field.getName()), ENTITY_PREFIX))
                    .forEach(field -> completionResultSet.addElement(LookupElementBuilder
                            .create(Objects.requireNonNull(field.getInitializer()).getText().replace("\"", ""))));
        }
    }
}

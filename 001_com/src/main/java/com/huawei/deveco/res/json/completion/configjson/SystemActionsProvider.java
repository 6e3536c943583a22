/*
 * Suggests action strings for a JSON config by looking up the class ohos.utils.IntentConstants
 * visible to the caret's module. Every field whose name starts with "ACTION" is offered as its
 * initializer text with the quotes removed. Nothing is offered when no module is found, when the
 * class cannot be resolved, or when the typed text starts with "." or ":" or sits in node_modules.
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
 * 自动补全Action常量属性值
 */
public class SystemActionsProvider extends CompletionProvider<CompletionParameters> {
    /**
     * Compared with a case-sensitive prefix check against each field name.
     */
    private static final String ACTION_PREFIX = "ACTION";

    /**
     * 补全Action属性值
     * Action: "action.enable.hilauncher"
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
        String text = psiElement.getText().replace("\"", "");
        if (text.startsWith(".") || text.startsWith(":") || FileExtensions.isInNodeModules(psiElement)) {
            return;
        }
        Module currentModule = ModuleUtilCore.findModuleForPsiElement(psiElement);
        if (currentModule == null) {
            return;
        }

        // The search scope covers the module, its dependencies and its libraries, so a class from
        // an SDK library can be found.
        PsiClass globalActionConstants = JavaPsiFacade.getInstance(currentModule.getProject())
                .findClass("ohos.utils.IntentConstants", GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(currentModule));
        if (globalActionConstants != null) {
            // getAllFields also includes inherited fields. Each matching field must have an
            // initializer, because requireNonNull throws otherwise; an initializer "\"action.x\""
            // yields the suggestion action.x.
            Arrays.stream(globalActionConstants.getAllFields())
                    .filter(field -> StringUtil.startsWith(Objects.requireNonNull(field.getName()), ACTION_PREFIX))
                    .forEach(field -> completionResultSet.addElement(LookupElementBuilder
                            .create(Objects.requireNonNull(field.getInitializer()).getText().replace("\"", ""))));
        }
    }
}

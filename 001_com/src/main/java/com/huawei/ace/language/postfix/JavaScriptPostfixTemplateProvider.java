/*
 * Supplies the JavaScript postfix templates to postfix completion and declares which typed
 * characters end a template key. The template set is built once per provider instance and returned
 * as-is on every request, and several templates receive the provider itself. The expansion hooks
 * leave the file and editor untouched, and the pre-check works directly on the copy it is given.
 */
package com.huawei.ace.language.postfix;

import com.huawei.ace.language.postfix.templates.JsArgExpressionPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsAwaitPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsElseStatementPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsForinPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsIfStatementPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsInstanceofExpressionPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsIsNullCheckPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsLogExpressionPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsNotExpressionPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsNotNullCheckPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsParenthesizedPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsReturnPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsSwitchStatementPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsThrowExceptionPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsTypeofPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsTypeofifPostfixTemplate;
import com.huawei.ace.language.postfix.templates.JsUndefStatementPostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptPostfixTemplateProvider implements PostfixTemplateProvider {
    /**
     * Some template classes appear twice under different keys: the not-template also under "!",
     * and the for-in template also under "itin". Templates constructed with this hold a reference
     * to this provider.
     */
    private final Set<PostfixTemplate> myBuiltinTemplates = ContainerUtil.newHashSet(
            new JsIfStatementPostfixTemplate(),
            new JsLogExpressionPostfixTemplate(),
            new JsNotExpressionPostfixTemplate(),
            new JsNotExpressionPostfixTemplate("!"),
            new JsIsNullCheckPostfixTemplate(),
            new JsNotNullCheckPostfixTemplate(),
            new JsParenthesizedPostfixTemplate(),
            new JsReturnPostfixTemplate(),
            new JsInstanceofExpressionPostfixTemplate(this),
            new JsArgExpressionPostfixTemplate(this),
            new JsUndefStatementPostfixTemplate(),
            new JsThrowExceptionPostfixTemplate(this),
            new JsElseStatementPostfixTemplate(),
            new JsAwaitPostfixTemplate(),
            new JsForinPostfixTemplate(this),
            new JsForinPostfixTemplate("itin", this),
            new JsTypeofPostfixTemplate(),
            new JsTypeofifPostfixTemplate(this),
            new JsSwitchStatementPostfixTemplate()
    );

    @NotNull
    @Override
    public Set<PostfixTemplate> getTemplates() {
        // The same HashSet is handed to every caller, so a change made through one call's result
        // is seen by all later calls on this instance.
        return myBuiltinTemplates;
    }

    @Override
    public boolean isTerminalSymbol(char c) {
        // Returning true for '!' as well as '.' matches the template registered under the key "!".
        return c == '.' || c == '!';
    }

    @Override
    public void preExpand(@NotNull PsiFile file, @NotNull Editor editor) {
        // do nothing
    }

    @Override
    public void afterExpand(@NotNull PsiFile file, @NotNull Editor editor) {
        // do nothing
    }

    @NotNull
    @Override
    public PsiFile preCheck(@NotNull PsiFile copyFile, @NotNull Editor realEditor, int currentOffset) {
        // Because the copy is returned unchanged, templates are matched against the copied file as
        // it is, with nothing inserted at currentOffset.
        return copyFile;
    }

    @Nullable
    @Override
    public String getPresentableName() {
        return "JavaScript";
    }
}

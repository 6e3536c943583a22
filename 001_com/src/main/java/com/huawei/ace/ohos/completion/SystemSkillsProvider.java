/*
 * Offers want actions or entities as completion items, read from the SDK want-constant declaration
 * file for the element's module. The type string picks the action set or the entity set that
 * PsiFileParseManager parses and caches, and each string in that set is added as a plain lookup
 * item.
 */
package com.huawei.ace.ohos.completion;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.sdk.SdkManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Handles completion for want's actions and entities data.
 */
public class SystemSkillsProvider extends CompletionProvider<CompletionParameters> {
    /**
     * Only "actions" and "entities" select a set; with any other value, addCompletions adds
     * nothing.
     */
    private final String providerType;

    /**
     * Construction
     * @param type The completion type
     */
    public SystemSkillsProvider(String type) {
        this.providerType = type;
    }

    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet completionResultSet) {
        PsiElement psiElement = completionParameters.getPosition();
        String positionText = StringUtil.unquoteString(psiElement.getText());
        // If the caret text, once unquoted, starts with a dot or a colon, no suggestions are
        // given.
        if (positionText.startsWith(".") || positionText.startsWith(":")) {
            return;
        }
        if (FileExtensions.isInNodeModules(psiElement)) {
            return;
        }
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(psiElement);
        // Only OhosModuleModel modules are served, and the module's language picks which SDK
        // want-constant file is loaded.
        if (!(moduleModel instanceof OhosModuleModel)) {
            return;
        }
        Project project = psiElement.getProject();
        String language = moduleModel.getLanguage();
        PsiFile psiFile = SdkManager.getInstance(project).getWantConstantDtsPsiFile(moduleModel, language);
        if (psiFile == null) {
            return;
        }
        WantConstant wantConstant = PsiFileParseManager.getInstance(project).getWantConstant(psiFile);
        Set<String> actionSet = null;
        if (StringUtil.equals(providerType, "actions")) {
            actionSet = wantConstant.getActionSet();
        } else if (StringUtil.equals(providerType, "entities")) {
            actionSet = wantConstant.getEntitySet();
        }
        // The set is null when the type string matches neither branch or when WantConstant holds
        // no set for it.
        if (actionSet == null) {
            return;
        }
        actionSet.forEach(field -> completionResultSet.addElement(LookupElementBuilder.create(field)));
    }
}

/*
 * Completes deferred-preload entries in a JSON config with the names of other modules in the OHOS
 * project. Only feature and shared modules are offered, and the module containing the edited file
 * is skipped. Names are quoted when the caret is not already inside a double-quoted string, and
 * nothing is offered when the project has no OHOS model.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ModuleType;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.json.JsonElementTypes;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Provider of deferred preloads
 */

public class PreloadsProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
        final PsiElement positionElement = parameters.getPosition();
        OhosProjectModel projectModel = ProjectUtils.getOhosProjectModel(positionElement.getProject());
        if (projectModel == null) {
            return;
        }

        // Decides whether the inserted name needs its own quotes: inside an existing string
        // literal the bare name is enough.
        final boolean isPsiElementInDoubleQuotedStr = JsonElementTypes.DOUBLE_QUOTED_STRING.equals(positionElement.getNode().getElementType());


        ModuleModel currentModule = ModuleUtils.findModuleModelByPsiElement(positionElement);
        final List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        for (ModuleModel moduleModel : moduleModelList) {
            String moduleType = moduleModel.getModuleType();
            // Entry and other module types are never offered.
            if ((!ModuleType.FEATURE.toString().equals(moduleType)) && (!ModuleType.SHARED.toString().equals(moduleType))) {
                continue;
            }
            // If the current module cannot be found, currentModule is null and no module is
            // skipped here.
            if (Objects.equals(currentModule, moduleModel)) {
                continue;
            }

            String moduleName = moduleModel.getModuleName();
            // Wrapping keeps the inserted text a valid JSON string when the caret is on a bare
            // token.
            if (!isPsiElementInDoubleQuotedStr) {
                moduleName = StringUtil.wrapWithDoubleQuote(moduleName);
            }

            LookupElementBuilder lookupElementBuilder = LookupElementBuilder.create(moduleName).withIcon(AllIcons.Nodes.Module);

            result.addElement(lookupElementBuilder);
        }
    }
}

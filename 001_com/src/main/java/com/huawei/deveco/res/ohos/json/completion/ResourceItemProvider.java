/*
 * Offers resource references such as "$type:name" while a JSON string that starts with '$' is
 * being edited. ResourceTypePattern must already have matched the surrounding pattern and stored
 * the resource type in the processing context; without that type nothing is offered. The names
 * come from the module's app resources, using the test or main set to match the edited file, and
 * the entry being defined is left out so it cannot refer to itself.
 */
package com.huawei.deveco.res.ohos.json.completion;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ResourceItemProvider extends CompletionProvider<CompletionParameters> {

    private static final Logger LOG = LogLabelUtil.getLogger(ResourceItemProvider.class);

    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet completionResultSet) {
        PsiElement psiElement = completionParameters.getPosition();
        String text = psiElement.getText();
        // Quotes are stripped before the '$' check, so a value typed as "$str must still begin
        // with '$' once unquoted; anything else ends completion here.
        String psiElementText = StringUtil.unquoteString(text);
        if (!StringUtil.startsWith(psiElementText, "$")) {
            return;
        }
        // 过滤掉 node_modules 或 oh_modules 目录下的文件
        if (FileExtensions.isInNodeOrOhModules(psiElement)) {
            return;
        }
        // This key is filled in by ResourceTypePattern.accepts while the completion pattern is
        // being matched; a null value means the pattern gave no usable type, and then nothing is
        // offered.
        ResourceType resType = processingContext.get(ResourceTypePattern.RESOURCE_TYPE_KEY);
        if (resType == null) {
            return;
        }
        String selfName = "";
        PsiFile editingFile = completionParameters.getOriginalFile();
        // Inside a resource subdirectory the edited value sits inside an object whose "name"
        // property names the resource being defined, and that name has to be excluded from the
        // suggestions.
        boolean isElementJsonFile = HosResourceUtil.isInResourceSubdirectory(editingFile, null);
        if (isElementJsonFile) {
            PsiElement position = completionParameters.getPosition();
            JsonObject parent = HosResourceUtil.getJsonFirstObject(position);
            if (parent == null) {
                LOG.warn("The first JsonObject parent node of the current element is null");
                return;
            }
            String nameValue = HosResourceUtil.getJsonPropertyValue(parent, "name");
            if (StringUtil.isNotEmpty(nameValue)) {
                // Built in the same displayName_name form that getCompletionItemName strips, so
                // the own entry is filtered out when the repository keys use that form; an empty
                // name leaves selfName empty and nothing is excluded.
                selfName = String.format(Locale.ENGLISH, "%s_%s", resType.getDisplayName(), nameValue);
            }
        }
        getCompletionNamesForModule(resType, editingFile, selfName)
                .forEach(itemName -> completionResultSet.addElement(LookupElementBuilder.create(itemName)));
    }

    /**
     * Returns an empty list when the file belongs to no module model, so completion adds nothing
     * instead of failing.
     */
    private Collection<String> getCompletionNamesForModule(ResourceType resType, PsiFile editingFile, String selfName) {
        ModuleModel module = ModuleUtils.findModuleModelByPsiElement(editingFile);
        if (module == null) {
            return Collections.emptyList();
        }
        //使用提示元素所在上下文的ohosTest目录
        boolean isOhosTest = ResourceUtils.isInOhosTestPsiElement(editingFile);
        return ResourceRepositoryManager.getAppResources(module, isOhosTest)
                .getResources(resType)
                .keySet()
                .stream()
                .filter(resName -> !resName.equals(selfName))
                .map(resName -> getCompletionItemName(resName, resType))
                .collect(Collectors.toList());
    }

    @NotNull
    private String getCompletionItemName(String resName, ResourceType resType) {
        String typeName = resType.getName();
        String displayName = resType.getDisplayName();
        // The display name and the underscore after it are cut off the key and replaced by
        // "$type:". For example, a display name of 5 characters and the key "color_main" give the
        // suffix starting at index 6, "main". StringUtils.substring returns an empty string when
        // the key is shorter.
        return "$" + typeName + ":" + StringUtils.substring(resName, displayName.length() + 1);
    }
}

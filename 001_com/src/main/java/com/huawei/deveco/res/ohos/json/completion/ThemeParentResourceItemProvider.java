/*
 * Suggests parent theme names while a theme's parent field is being edited in a resource JSON
 * file. The names are the keys of the module's THEME resources, with the type prefix and
 * underscore removed. The theme whose object is being edited is left out so a theme cannot be its
 * own parent. Unlike ResourceItemProvider, no '$' prefix is needed to start or added to the
 * results, and the non-test app resources are always used.
 */
package com.huawei.deveco.res.ohos.json.completion;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

class ThemeParentResourceItemProvider extends CompletionProvider<CompletionParameters> {

    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet completionResultSet) {
        PsiFile psiFile = completionParameters.getOriginalFile();
        ModuleModel module = ModuleUtils.findModuleModelByPsiElement(psiFile);
        // The module is resolved before the node_modules/oh_modules check, so a file outside any
        // module stops here either way.
        if (module == null) {
            return;
        }
        // 过滤掉 node_modules 或 oh_modules 目录下的文件
        if (FileExtensions.isInNodeOrOhModules(psiFile)) {
            return;
        }
        // 添加self判断, 不能引用自身
        String selfName = "";
        PsiElement psiElement = completionParameters.getPosition();
        JsonObject parent = HosResourceUtil.getJsonFirstObject(psiElement);
        // When no enclosing object or name is found, selfName stays empty and every theme is
        // offered, instead of completion stopping as ResourceItemProvider does.
        if (parent != null) {
            String nameValue = HosResourceUtil.getJsonPropertyValue(parent, "name");
            if (StringUtil.isNotEmpty(nameValue)) {
                selfName = String.format(Locale.ENGLISH, "%s_%s", ResourceType.THEME.getDisplayName(), nameValue);
            }
        }
        // The items are added through a HashSet, so items that compare equal appear only once and
        // the order from the repository is lost.
        Set<LookupElement> resultSet = new HashSet<>(getThemeNameOfModule(module, selfName));
        completionResultSet.addAllElements(resultSet);
    }

    private Collection<LookupElement> getThemeNameOfModule(ModuleModel module, String selfName) {
        // This call takes no test flag, so themes come from the same app resource set even when
        // the file is under ohosTest.
        return ResourceRepositoryManager.getAppResources(module)
                .getResources(ResourceType.THEME).keySet()
                .stream()
                .filter(resName -> !resName.equals(selfName))
                .map(this::getCompletionItemName)
                .collect(Collectors.toList());
    }

    @NotNull
    private LookupElement getCompletionItemName(String resName) {
        String typeName = ResourceType.THEME.getDisplayName();
        // The theme display name and the separator after it are removed. For example, with a
        // display name of 5 characters, the key "theme_dark" becomes "dark", cut from index 6. A
        // key shorter than that yields an empty string.
        String substring = StringUtils.substring(resName, typeName.length() + 1);
        return LookupElementBuilder.create(substring);
    }
}

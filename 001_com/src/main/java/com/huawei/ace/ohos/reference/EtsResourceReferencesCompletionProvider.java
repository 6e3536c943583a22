/*
 * Offers completion items inside the string argument of a $r() call in an ETS file. addCompletions
 * checks the module and project (skipped in unit test mode, where the module stays null), cuts the
 * typed text at the completion dummy identifier, and hands it to MyProvider. MyProvider counts the
 * dots in that text to choose between suggesting the app or sys prefix, resource type names, or
 * resource names under one type. App entries come from the module's local resource repository, and
 * sys entries from the sysResource.js object literal that EtsResourcesReferenceUtil reads from the
 * SDK.
 */
package com.huawei.ace.ohos.reference;

import com.google.common.collect.Multimap;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.rrm.LocalResourceRepository;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * The completion expression resource references provider.
 */
public class EtsResourceReferencesCompletionProvider extends CompletionProvider<CompletionParameters> {
    /**
     * Types that are offered for completion; as an EnumSet it iterates in enum declaration order,
     * not the order written here.
     */
    private static final Set<ResourceType> VALUE_RESOURCE_TYPES = EnumSet.of(ResourceType.MEDIA,
            ResourceType.COLOR,
            ResourceType.FLOAT,
            ResourceType.INTARRAY,
            ResourceType.INTEGER,
            ResourceType.PATTERN,
            ResourceType.PLURALS,
            ResourceType.STRARRAY,
            ResourceType.STRING,
            ResourceType.BOOLEAN,
            ResourceType.THEME,
            ResourceType.RAWFILE,
            ResourceType.PROFILE);

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet result) {
        final PsiFile psiFile = parameters.getOriginalFile();
        final ModuleModel moduleModel;
        // Outside unit test mode the module must be resolved before any resource lookup, because
        // MyProvider passes it to the repository and SDK helpers.
        if (!ApplicationManager.getApplication().isUnitTestMode()) {
            moduleModel = ModuleUtils.findModuleModelByPsiElement(psiFile);
            // Returns with no suggestions when the file has no module, the project is not an Ohos
            // project, or FileUtils.isInModules accepts the file.
            if (Objects.isNull(moduleModel)
                    || !ProjectUtils.isOhosProject(psiFile.getProject())
                    || FileUtils.isInModules(psiFile)) {
                return;
            }
        } else {
            moduleModel = null;
        }

        // 得到用户输入，去掉 IntellijIdeaRulezzz 及其后的内容
        String userInput = getUserInput(parameters);
        // Empty when the caret text lacks the dummy identifier or nothing was typed before it, so
        // a bare $r('') gets no items.
        if (StringUtil.isEmpty(userInput)) {
            return;
        }

        MyProvider myProvider = new MyProvider(psiFile, userInput, moduleModel);
        Set<LookupElement> resultSet = new HashSet<>();
        myProvider.addResourceElements(resultSet);
        // Items carry only the last segment (for example "string"), so the matcher prefix is cut
        // to the text after the last dot; with prefix "app.str" it becomes "str", which "string"
        // matches, while the full dotted prefix would match no item.
        String prefix = result.getPrefixMatcher().getPrefix();
        if (prefix.contains(".")) {
            prefix = prefix.substring(prefix.lastIndexOf(".") + 1);
        }
        result.withPrefixMatcher(new CamelHumpMatcher(prefix)).addAllElements(resultSet);
    }

    /**
     * Unquotes the caret element's text and keeps what comes before the dummy identifier; for
     * 'app.colIntellijIdeaRulezzz' this returns "app.col".
     */
    private String getUserInput(@NotNull CompletionParameters parameters) {
        String text = Optional.of(parameters)
                .map(CompletionParameters::getPosition)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .filter(ss -> ss.contains(EtsResourcesReferenceUtil.DUMMY_IDENTIFIER))
                .orElse("");
        if (StringUtil.isEmpty(text)) {
            return "";
        }
        return text.substring(0, text.indexOf(EtsResourcesReferenceUtil.DUMMY_IDENTIFIER));
    }

    /**
     * Collects the lookup elements for the user input of a $r() resource reference.
     */
    private static class MyProvider {
        private final PsiFile myPsiFile;
        private final String userInput;
        private final ModuleModel myModule;

        private MyProvider(PsiFile myPsiFile, String userInput, ModuleModel myModule) {
            this.myPsiFile = myPsiFile;
            this.userInput = userInput;
            this.myModule = myModule;
        }

        private void addResourceElements(@NotNull Set<LookupElement> result) {
            // 没有点: 补全app或sys
            // 一个点: 补全资源类型
            // 两个点: 补全类型下的值
            if (hasSameDotCount(0)) {
                // With no dot, a single item is offered: "sys" only when the SDK sysResource.js
                // exists and the input starts with "s", otherwise "app".
                String myPrefix;
                if (ApplicationManager.getApplication().isUnitTestMode()) {
                    myPrefix = EtsResourcesReferenceUtil.PREFIX_APP;
                } else {
                    if (EtsResourcesReferenceUtil.isSysResourceJsExist(myModule)) {
                        myPrefix = userInput.startsWith(EtsResourcesReferenceUtil.PREFIX_SYS_PREFIX)
                                ? EtsResourcesReferenceUtil.PREFIX_SYS
                                : EtsResourcesReferenceUtil.PREFIX_APP;
                    } else {
                        myPrefix = EtsResourcesReferenceUtil.PREFIX_APP;
                    }
                }
                // Drops the trailing separator, so "app." becomes the item "app".
                result.add(getCompletionItemName(
                        myPrefix.substring(0, myPrefix.length() - 1)));
                return;
            }

            // 补全资源类型或补全类型下的值
            for (ResourceType type : VALUE_RESOURCE_TYPES) {
                if (hasSameDotCount(1)) {
                    result.addAll(addResourcesTypes(type));
                    continue;
                }
                if (hasSameDotCount(2)) {
                    // For "app.color.bl" the text after the first dot is "color.bl", and the part
                    // before its dot gives typeName "color".
                    String substring =
                        userInput.substring(userInput.indexOf(".") + 1);
                    String typeName = substring.substring(0, substring.indexOf("."));
                    if (type.getName().equals(typeName)) {
                        result.addAll(addResourcesValues(type));
                    }
                }
            }
        }

        /**
         * Returns the keys of the nested object literal stored under the type's key in
         * sysResource.js, or nothing if that value is not an object literal.
         */
        private Collection<LookupElement> addJsSystemResourcesValue(@NotNull ResourceType type) {
            List<JavaScriptPropertyDefinition> values =
                    EtsResourcesReferenceUtil.getJsSysResourcesValues(myModule, myPsiFile, type.getName());
            return addJsSysResourcesLookupElement(values);
        }

        private Collection<LookupElement> addJsSystemResourcesTypes() {
            List<JavaScriptPropertyDefinition> types = EtsResourcesReferenceUtil.getJsSysResourcesTypes(myModule, myPsiFile);
            return addJsSysResourcesLookupElement(types);
        }

        /**
         * Turns property definitions into items named by their key identifiers, dropping
         * definitions without a key identifier or with an empty name; collecting to a set can
         * merge equal items.
         */
        private Collection<LookupElement> addJsSysResourcesLookupElement(
            @NotNull List<JavaScriptPropertyDefinition> properties) {
            return properties.stream()
                    .filter(Objects::nonNull)
                    .map(definition -> {
                        return Optional.of(definition)
                            .map(JavaScriptPropertyDefinition::getObjectKeyValue)
                            .map(JavaScriptObjectKeyValue::getKey)
                            .map(JavaScriptKey::getIdentifierName)
                            .orElse(null);
                    })
                    .filter(identifierName -> (identifierName != null) && StringUtil.isNotEmpty(identifierName.getName()))
                    .map(identifier -> {
                        return getCompletionItemName(identifier.getName());
                    }).collect(Collectors.toSet());
        }

        private LookupElement getCompletionItemName(@NotNull String resName) {
            return LookupElementBuilder.create(resName).withIcon(AllIcons.Nodes.Field);
        }

        /**
         * Counts separators by the length lost when they are removed: "app.color.x" has 11
         * characters and 9 without dots, so the count is 2.
         */
        private boolean hasSameDotCount(int dotCount) {
            if (!userInput.contains(EtsResourcesReferenceUtil.RESOURCE_SEPARATOR)) {
                return dotCount == 0;
            }
            String newText = userInput.replace(EtsResourcesReferenceUtil.RESOURCE_SEPARATOR, "");
            return dotCount == (userInput.length() - newText.length());
        }

        private Collection<LookupElement> addResourcesTypes(@NotNull ResourceType type) {
            // For app input, a type is offered only if the module's local repository holds
            // resources of that type; a missing repository gives an empty list.
            if (userInput.startsWith(EtsResourcesReferenceUtil.PREFIX_APP) ) {
                LocalResourceRepository localResourceRepository =
                        ResourceRepositoryManager.getAppResources(myModule);
                if ((localResourceRepository != null)
                        && localResourceRepository.hasResources(type)) {
                    return Collections.singletonList(
                            getCompletionItemName(type.getName()));
                }
                return new ArrayList<>();
            } else if (userInput.startsWith(EtsResourcesReferenceUtil.PREFIX_SYS)) {
                return addJsSystemResourcesTypes();
            }
            // Input starting with neither "app." nor "sys." gets no type items.
            return new ArrayList<>();
        }

        private Collection<LookupElement> addResourcesValues(@NotNull ResourceType type) {
            // The prefix decides the source of names: the module repository for app, the SDK's
            // sysResource.js for sys.
            if (userInput.startsWith(EtsResourcesReferenceUtil.PREFIX_APP)) {
                return getThemeValueOfModule(myModule, type);
            } else if (userInput.startsWith(EtsResourcesReferenceUtil.PREFIX_SYS)) {
                return addJsSystemResourcesValue(type);
            }
            return new ArrayList<>();
        }


        /**
         * Reads the key set of the module repository's resources of the given type; an absent
         * repository or resource map yields an empty set.
         */
        private Collection<LookupElement> getThemeValueOfModule(@NotNull ModuleModel module,
                                                                @NotNull ResourceType type) {
            return Optional.of(module)
                    .map(ResourceRepositoryManager::getAppResources)
                    .map(localResourceRepository -> localResourceRepository.getResources(type))
                    .map(Multimap::keySet)
                    .orElse(new HashSet<>())
                    .stream()
                    .filter(StringUtil::isNotEmpty)
                    .filter(resName -> (resName.length() > type.getName().length()))
                    .map(resName -> {
                        // Removes the first type-name-length plus one characters from each key;
                        // for type "color" (5 characters) the first 6 are cut, and the length
                        // filter above keeps this cut from going past the end.
                        resName = resName.substring(type.getName().length() + 1);
                        return getCompletionItemName(resName);
                    })
                    .collect(Collectors.toSet());
        }
    }
}

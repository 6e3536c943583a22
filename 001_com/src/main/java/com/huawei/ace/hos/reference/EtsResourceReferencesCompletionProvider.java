/*
 * Offers completions for resource references typed in ets files, driven by how many dots the user
 * has typed so far. addCompletions ignores files outside a HarmonyOS-project module or under
 * node_modules. It takes the typed text before the completion placeholder and hands it to a
 * per-request MyProvider. With no dot the provider offers the app or sys root, with one dot
 * resource type names, and with two dots the resource names of the named type. Those names come
 * from the module's app resource repository or from system resource JS definitions, and are
 * matched against the text after the last dot.
 */
package com.huawei.ace.hos.reference;

import com.google.common.collect.Multimap;
import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.lsp.base.AceCompletionProvider;
import com.huawei.ace.utils.FileUtils;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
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
 * Completion of resource references in ets files.
 */
public class EtsResourceReferencesCompletionProvider extends AceCompletionProvider {
    /**
     * Only these types are ever offered at the one-dot and two-dot levels; EnumSet iterates them
     * in enum declaration order.
     */
    private static final Set<ResourceType> VALUE_RESOURCE_TYPES = EnumSet.of(ResourceType.MEDIA, ResourceType.COLOR,
        ResourceType.FLOAT, ResourceType.INTARRAY, ResourceType.INTEGER, ResourceType.PATTERN, ResourceType.PLURALS,
        ResourceType.STRARRAY, ResourceType.STRING, ResourceType.GRAPHIC, ResourceType.ANIMATION, ResourceType.BOOLEAN,
        ResourceType.LAYOUT, ResourceType.THEME, ResourceType.ID, ResourceType.RAWFILE,
        ResourceType.PROFILE, ResourceType.ATTR, ResourceType.STYLEABLE);

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
        @NotNull ProcessingContext processingContext,
        @NotNull CompletionResultSet result) {
        PsiFile psiFile = parameters.getOriginalFile();
        Module module = ModuleUtilCore.findModuleForFile(psiFile);
        // Completion is skipped for files with no module, for projects that are not HarmonyOS
        // projects, and for files under node_modules.
        if (module == null || !HosProjectUtil.isHosProject(module.getProject()) || FileUtils.isInNodeModules(psiFile)) {
            return;
        }
        String userInput = getUserInput(parameters);
        // An empty input means the placeholder was not found in the element text, so there is
        // nothing to complete.
        if (StringUtil.isEmpty(userInput)) {
            return;
        }
        MyProvider myProvider = new MyProvider(psiFile, userInput, module);
        Set<LookupElement> resultSet = new HashSet<>();
        myProvider.addResourceElements(resultSet);
        String prefix = result.getPrefixMatcher().getPrefix();
        // The platform prefix may span dots; keeping only the last segment lets, for example,
        // "app.str" match the type item "string".
        if (prefix.contains(".")) {
            prefix = prefix.substring(prefix.lastIndexOf(".") + 1);
        }
        result.withPrefixMatcher(new CamelHumpMatcher(prefix)).addAllElements(resultSet);
    }

    private String getUserInput(@NotNull CompletionParameters parameters) {
        // Unquotes the element text and keeps what precedes the IntelliJ completion placeholder,
        // so "app.stIntellijIdeaRulezzz" yields "app.st". Text without the placeholder yields an
        // empty string. The pipeline runs twice: once to test for the placeholder and once to cut
        // the text.
        return Optional.of(parameters).map(CompletionParameters::getPosition).map(PsiElement::getText).map(
            StringUtil::unquoteString).filter(text -> text.contains("IntellijIdeaRulezzz")).orElse(
            "").equals("")
            ? ""
            : Optional.of(parameters)
                .map(CompletionParameters::getPosition)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .filter((text) -> {
                    return text.contains("IntellijIdeaRulezzz");
                }).map((text) -> {
                    return text.substring(0, text.indexOf("IntellijIdeaRulezzz"));
                }).orElse("");
    }

    /**
     * provide the completion suggestions
     */
    private static class MyProvider {
        /**
         * The file, typed text and module are fixed for one completion request and shared by every
         * lookup method below.
         */
        private final PsiFile myPsiFile;

        private final String userInput;

        private final Module myModule;

        private MyProvider(PsiFile psiFile, String userInput, Module module) {
            this.myPsiFile = psiFile;
            this.userInput = userInput;
            this.myModule = module;
        }

        private void addResourceElements(@NotNull Set<LookupElement> result) {
            // With no dot, offer a root. It is always app when the system resource JS is absent;
            // otherwise input starting with "s" gets sys and anything else gets app.
            if (hasSameDotCount(0)) {
                String myPrefix;
                if (!EtsResourcesReferenceUtil.isSysResourceJsExist(myModule)) {
                    myPrefix = "app.";
                } else {
                    myPrefix = userInput.startsWith("s")
                        ? "sys."
                        : "app.";
                }
                // Drops the trailing dot, so "app." becomes the item "app".
                result.add(getCompletionItemName(myPrefix.substring(0, myPrefix.length() - 1)));
            } else {
                for (ResourceType type : VALUE_RESOURCE_TYPES) {
                    // With one dot, type names are gathered for every type; with three or more
                    // dots neither branch matches and nothing is added.
                    if (hasSameDotCount(1)) {
                        result.addAll(addResourcesTypes(type));
                    } else if (hasSameDotCount(2)) {
                        // For "app.color.bg", the substring after the first dot is "color.bg", and
                        // the type name taken up to the next dot is "color".
                        String substring = userInput.substring(userInput.indexOf(".") + 1);
                        String typeName = substring.substring(0, substring.indexOf("."));
                        // Only the type whose name equals the middle segment contributes values.
                        if (type.getName().equals(typeName)) {
                            result.addAll(addResourcesValues(type));
                        }
                    }
                }
            }
        }

        /**
         * add sys resources value type
         *
         * @param type type of resources
         * @return based sys resources
         */
        private Collection<LookupElement> addJsSystemResourcesValue(@NotNull ResourceType type) {
            // Looks up system resource property definitions for the type's name and turns them
            // into items.
            List<JavaScriptPropertyDefinition> values = EtsResourcesReferenceUtil.getJsSysResourcesValues(myModule,
                myPsiFile, type.getName());
            return addJsSysResourcesLookupElement(values);
        }

        private Collection<LookupElement> addJsSystemResourcesTypes() {
            List<JavaScriptPropertyDefinition> types = EtsResourcesReferenceUtil.getJsSysResourcesTypes(myModule,
                myPsiFile);
            return addJsSysResourcesLookupElement(types);
        }

        /**
         * Each definition's key identifier becomes one item; null definitions, missing key parts
         * and empty names are dropped, and the items are collected into a set.
         */
        private Collection<LookupElement> addJsSysResourcesLookupElement(@NotNull List<JavaScriptPropertyDefinition>
            properties) {
            return properties.stream()
                .filter(Objects::nonNull)
                .map(property -> Optional.of(property)
                    .map(JavaScriptPropertyDefinition::getObjectKeyValue)
                    .map(JavaScriptObjectKeyValue::getKey)
                    .map(JavaScriptKey::getIdentifierName)
                    .orElse(null))
                .filter(identifierName -> identifierName != null && StringUtil.isNotEmpty(identifierName.getName()))
                .map(identifierName -> getCompletionItemName(identifierName.getName()))
                .collect(Collectors.toSet());
        }

        private LookupElement getCompletionItemName(@NotNull String resName) {
            // Every suggestion is shown with the field icon, whether it is a root, a type or a
            // resource name.
            return LookupElementBuilder.create(resName).withIcon(AllIcons.Nodes.Field);
        }

        /**
         * Counts dots as the length lost when they are removed: "app.string.x" has 12 characters
         * and 10 without dots, giving 2. Input with no dot matches only a count of 0.
         */
        private boolean hasSameDotCount(int dotCount) {
            if (!userInput.contains(".")) {
                return dotCount == 0;
            }
            String newText = userInput.replace(".", "");
            return dotCount == userInput.length() - newText.length();
        }

        private Collection<LookupElement> addResourcesTypes(@NotNull ResourceType type) {
            // For app input, the type name is offered only if the module's app repository holds
            // resources of that type; a null repository gives none.
            if (userInput.startsWith("app.")) {
                // if module contains this type of resources.
                LocalResourceRepository localResourceRepository = ResourceRepositoryManager.getAppResources(myModule);
                if (Objects.nonNull(localResourceRepository) && localResourceRepository.hasResources(type)) {
                    return Collections.singletonList(getCompletionItemName(type.getName()));
                }
                return new ArrayList<>();
            }
            // For sys input the type argument is ignored, so the same system type list is rebuilt
            // on every iteration of the caller's loop.
            if (userInput.startsWith("sys.")) {
                return addJsSystemResourcesTypes();
            }
            // Input with one dot but neither root, such as "ap.x", yields no items.
            return new ArrayList<>();
        }

        private Collection<LookupElement> addResourcesValues(@NotNull ResourceType type) {
            if (userInput.startsWith("app.")) {
                return getThemeValueOfModule(myModule, type);
            }
            if (userInput.startsWith("sys.")) {
                return addJsSystemResourcesValue(type);
            }
            return new ArrayList<>();
        }

        private Collection<LookupElement> getThemeValueOfModule(@NotNull Module module,
            @NotNull ResourceType type) {
            // Reads the names of the module's app resources of this type; a missing repository or
            // resource map yields an empty set.
            return Optional.of(module)
                .map(ResourceRepositoryManager::getAppResources)
                .map(resourceRepository -> resourceRepository.getResources(type))
                .map(Multimap::keySet)
                .orElse(new HashSet<>())
                .stream()
                .filter(StringUtil::isNotEmpty)
                .filter(name -> name.length() > type.getName().length())
                .map(name -> {
                    // Drops the type name plus one separator character: with a six-character type
                    // name, a name of length 10 keeps its last three characters. The length filter
                    // above keeps the cut within bounds.
                    name = name.substring(type.getName().length() + 1);
                    return getCompletionItemName(name);
                })
                .collect(Collectors.toSet());
        }
    }
}

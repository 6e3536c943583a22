/*
 * Builds IntelliJ PSI patterns that recognise a caret inside particular JSON string values by
 * describing the chain of ancestors above the leaf token. createPropertyPattern is the shared
 * building block for "an item held by a named property". The other factories stack it with
 * withParent and withSuperParent depths, and the two skills patterns also require the file's
 * project to be an OHOS project.
 */
package com.huawei.deveco.res.ohos.json.completion.config;

import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public final class ConfigPatternFactory {
    /**
     * Ancestor depths for withSuperParent, where depth 1 is the direct parent.
     */
    private static final int LEVEL_GRAND_GRANDPA = 4;
    private static final int LEVEL_GREAT_GRANDPA = 3;
    private static final int LEVEL_GRANDPA = 2;

    private ConfigPatternFactory() {
    }

    public static <T extends PsiElement> PsiElementPattern.Capture<PsiElement> createPropertyPattern(
            Class<T> aClass,
            String referenceName) {
        // Matches an element whose parent is of the given class and whose grandparent is a
        // JsonProperty with the given name, e.g. any item of the array in "abilities": [...].
        return PlatformPatterns.psiElement()
            .withParent(
                PlatformPatterns.psiElement(aClass).withParent(
                    PlatformPatterns.psiElement(JsonProperty.class).withName(referenceName)));
    }

    public static PsiElementPattern.Capture<PsiElement> createAbilitiesSrcPathPattern() {
        // Chain: leaf token, then a string literal, then the "srcPath" property at depth 2; that
        // property's parent object must itself be an item of the "abilities" array.
        return PlatformPatterns.psiElement()
            .withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withSuperParent(LEVEL_GRANDPA, PlatformPatterns.psiElement().withName("srcPath")
                .withParent(createPropertyPattern(JsonArray.class, "abilities")));
    }

    public static PsiElementPattern.Capture<PsiElement> createPagesPattern() {
        // Depth 3 from the leaf is the "pages" property (leaf, literal, its container, property),
        // and that property must belong to an object that also has a "name" property.
        return PlatformPatterns.psiElement()
            .withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withSuperParent(LEVEL_GREAT_GRANDPA,
                PlatformPatterns.psiElement(JsonProperty.class).withName("pages")
                    .withParent(PlatformPatterns.psiElement(JsonObject.class).withChild(
                        PlatformPatterns.psiElement(JsonProperty.class).withName("name"))));
    }

    public static PsiElementPattern.Capture<PsiElement> createSkillsActionsPattern() {
        return PlatformPatterns.psiElement()
            .withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withParent(createPropertyPattern(JsonArray.class, "actions"))
            .withSuperParent(LEVEL_GRAND_GRANDPA, createPropertyPattern(JsonArray.class, "skills"))
            .inFile(PlatformPatterns.psiFile().with(new PatternCondition<PsiFile>("ohos actions") {
                @Override
                public boolean accepts(@NotNull final PsiFile psiFile, final ProcessingContext processingContext) {
                    return ProjectUtils.isOhosProject(psiFile.getProject());
                }
            }));
    }

    public static PsiElementPattern.Capture<PsiElement> createSkillsEntitiesPattern() {
        return PlatformPatterns.psiElement()
            .withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withParent(createPropertyPattern(JsonArray.class, "entities"))
            .withSuperParent(LEVEL_GRAND_GRANDPA, createPropertyPattern(JsonArray.class, "skills"))
            .inFile(PlatformPatterns.psiFile().with(new PatternCondition<PsiFile>("ohos actions") {
                @Override
                public boolean accepts(@NotNull final PsiFile psiFile, final ProcessingContext processingContext) {
                    return ProjectUtils.isOhosProject(psiFile.getProject());
                }
            }));
    }
}

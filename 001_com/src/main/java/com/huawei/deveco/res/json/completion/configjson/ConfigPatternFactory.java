/*
 * Builds IntelliJ PSI element patterns that decide where JSON completion applies in config files.
 * Each pattern starts at the leaf token under a JsonStringLiteral and tests ancestors at fixed
 * depths, where depth 1 is the parent, so each one encodes a JSON path such as a string value of a
 * key inside the objects of a named array. createPropertyPattern is the shared building block: it
 * matches an element sitting directly in a value of a given type under a named property, and most
 * factories apply it to the object that encloses their key. The factories hold no state, and the
 * two skills patterns also check the containing file's project on every match.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.huawei.deveco.res.utils.ProjectUtil;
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

/**
 * 该类提供base*.json文件相关的各项目的描述信息
 */
public final class ConfigPatternFactory {
    private ConfigPatternFactory() {
    }

    /**
     * Depths passed to withSuperParent, counted from the element that the enclosing pattern is
     * testing, which is the leaf at the top level.
     */
    private static final int LEVEL_GRAND_GRANDPA = 4;

    private static final int LEVEL_GREAT_GRANDPA = 3;

    private static final int LEVEL_GRANDPA = 2;

    /**
     * Matches an element whose parent has type jsonValueQueryClass and whose grandparent is a
     * JsonProperty named propertyName; with JsonArray and "abilities" it accepts the object in
     * "abilities": [ { ... } ], because that object's parent is the array and the array's parent
     * is the property.
     */
    public static <T extends PsiElement> PsiElementPattern.Capture<PsiElement> createPropertyPattern(
        Class<T> jsonValueQueryClass,
        String propertyName) {
        return PlatformPatterns.psiElement().withParent(PlatformPatterns
            .psiElement(jsonValueQueryClass)
            .withParent(PlatformPatterns
                .psiElement(JsonProperty.class)
                .withName(propertyName)));
    }

    public static PsiElementPattern.Capture<PsiElement> createModuleNamePattern() {
        // Depth 2 from the leaf is the "name" property; the nested depth 2 is counted from that
        // property, through its JsonObject, to the "module" property, so this accepts "module": {
        // "name": "<caret>" }.
        return PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withSuperParent(LEVEL_GRANDPA,
                PlatformPatterns.psiElement().withName("name")
                    .withSuperParent(LEVEL_GRANDPA,
                        PlatformPatterns.psiElement().withName("module")));
    }

    /**
     * Same shape as the module name pattern, for "module": { "mainAbility": "<caret>" }.
     */
    public static PsiElementPattern.Capture<PsiElement> createModuleMainAbilityPattern() {
        return PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withSuperParent(LEVEL_GRANDPA,
                PlatformPatterns.psiElement().withName("mainAbility")
                    .withSuperParent(LEVEL_GRANDPA,
                        PlatformPatterns.psiElement().withName("module")));
    }

    public static PsiElementPattern.Capture<PsiElement> createAbilitiesNamePattern() {
        // The key's parent object must itself satisfy createPropertyPattern, so this accepts
        // "abilities": [ { "name": "<caret>" } ] but not a name key outside that array.
        return PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withSuperParent(LEVEL_GRANDPA,
                PlatformPatterns.psiElement().withName("name")
                    .withParent(createPropertyPattern(JsonArray.class, "abilities")));
    }

    /**
     * Same structure as the abilities name pattern, for the srcPath key.
     */
    public static PsiElementPattern.Capture<PsiElement> createAbilitiesSrcPathPattern() {
        return PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withSuperParent(LEVEL_GRANDPA,
                PlatformPatterns.psiElement().withName("srcPath")
                    .withParent(createPropertyPattern(JsonArray.class, "abilities")));
    }

    /**
     * Same structure as the abilities name pattern, for the targetAbility key.
     */
    public static PsiElementPattern.Capture<PsiElement> createAbilitiesTargetAbilityPattern() {
        return PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withSuperParent(LEVEL_GRANDPA,
                PlatformPatterns.psiElement().withName("targetAbility")
                    .withParent(createPropertyPattern(JsonArray.class, "abilities")));
    }

    public static PsiElementPattern.Capture<PsiElement> createAbilitiesPermissionsPattern() {
        // Depth 3 because the string sits one level deeper, inside an array: leaf, literal, array,
        // then the "permissions" property, which gives "abilities": [ { "permissions": ["<caret>"]
        // } ]. The depth-2 element is not type-checked.
        return PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withSuperParent(LEVEL_GREAT_GRANDPA,
                PlatformPatterns.psiElement().withName("permissions")
                    .withParent(createPropertyPattern(JsonArray.class, "abilities")));
    }

    public static PsiElementPattern.Capture<PsiElement> createReqPermissionsNamePattern() {
        // Same structure as the abilities name pattern, for "reqPermissions": [ { "name":
        // "<caret>" } ].
        return PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withSuperParent(LEVEL_GRANDPA,
                PlatformPatterns.psiElement().withName("name")
                    .withParent(createPropertyPattern(JsonArray.class, "reqPermissions")));
    }

    public static PsiElementPattern.Capture<PsiElement> createCommonEventsPermissionPattern() {
        // Same structure, for the permission key inside objects of the "commonEvents" array.
        return PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withSuperParent(LEVEL_GRANDPA,
                PlatformPatterns.psiElement().withName("permission")
                    .withParent(createPropertyPattern(JsonArray.class, "commonEvents")));
    }

    public static PsiElementPattern.Capture<PsiElement> createAbilitiesReadOrWritePermissionPattern() {
        // withName with two names accepts either key, so readPermission and writePermission values
        // both match.
        return PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withSuperParent(LEVEL_GRANDPA,
                PlatformPatterns.psiElement().withName("readPermission", "writePermission")
                    .withParent(createPropertyPattern(JsonArray.class, "abilities")));
    }

    /**
     * 用于配置文件键对应的数组中的各个值的补齐提示
     *
     * @param propertyName 键名称
     * @return PsiElementPattern.Capture
     */
    public static PsiElementPattern.Capture<PsiElement> createArrayPattern(String propertyName) {
        // Both withParent conditions test the same parent, the JsonStringLiteral, which must also
        // sit directly in an array under the named property; for "x" it accepts "x": ["<caret>"]
        // at any nesting depth.
        return PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withParent(createPropertyPattern(JsonArray.class, propertyName));
    }

    public static PsiElementPattern.Capture<PsiElement> createPagesPattern() {
        // Depth 3 is the "pages" property, reached through the literal and the array; its
        // enclosing object must also hold a direct "name" property, so a pages list matches only
        // beside a name key in the same object.
        return PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withSuperParent(LEVEL_GREAT_GRANDPA,
                PlatformPatterns.psiElement(JsonProperty.class).withName("pages")
                    .withParent(PlatformPatterns.psiElement(JsonObject.class)
                        .withChild(PlatformPatterns.psiElement(JsonProperty.class).withName("name"))));
    }

    /**
     * 在skills节点的entities数组中添加提示补齐，仅限HOS工程
     *
     * @return skills节点entities数组值的匹配模式
     */
    public static PsiElementPattern.Capture<PsiElement> createSkillsEntitiesPattern() {
        // Depth 4, after the literal, the array and the "entities" property, is the enclosing
        // object, which must be an element of the "skills" array: "skills": [ { "entities":
        // ["<caret>"] } ].
        return PlatformPatterns.psiElement()
            .withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withParent(createPropertyPattern(JsonArray.class, "entities"))
            .withSuperParent(LEVEL_GRAND_GRANDPA, createPropertyPattern(JsonArray.class, "skills"))
            .inFile(PlatformPatterns.psiFile().with(new PatternCondition<PsiFile>("hos entities") {
                @Override
                public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                    // Evaluated for each candidate match, using the project of the file being
                    // completed.
                    return ProjectUtil.isHosProject(psiFile.getProject());
                }
            }));
    }

    /**
     * 在skills节点的actions数组中添加提示补齐，仅限HOS工程
     *
     * @return skills节点actions数组值的匹配模式
     */
    public static PsiElementPattern.Capture<PsiElement> createSkillsActionsPattern() {
        // Same structure as the entities pattern, with "actions" as the inner array key.
        return PlatformPatterns.psiElement()
            .withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withParent(createPropertyPattern(JsonArray.class, "actions"))
            .withSuperParent(LEVEL_GRAND_GRANDPA, createPropertyPattern(JsonArray.class, "skills"))
            .inFile(PlatformPatterns.psiFile().with(new PatternCondition<PsiFile>("hos actions") {
                @Override
                public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                    return ProjectUtil.isHosProject(psiFile.getProject());
                }
            }));
    }

    /**
     * 在commonEvents节点的events数组中添加提示补齐
     *
     * @return commonEvents节点events数组值的匹配模式
     */
    public static PsiElementPattern.Capture<PsiElement> createCommonEventsPattern() {
        // Same structure as the skills patterns but without the project check: "commonEvents": [ {
        // "events": ["<caret>"] } ].
        return PlatformPatterns.psiElement()
            .withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
            .withParent(createPropertyPattern(JsonArray.class, "events"))
            .withSuperParent(LEVEL_GRAND_GRANDPA, createPropertyPattern(JsonArray.class, "commonEvents"));
    }
}

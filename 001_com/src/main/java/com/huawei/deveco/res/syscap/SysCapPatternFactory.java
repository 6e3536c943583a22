/*
 * Builds completion patterns for string entries in three syscap.json lists:
 * production.removedSysCaps, production.addedSysCaps and development.addedSysCaps. In each
 * pattern, the caret leaf's parent must be a string literal inside an array that is the value of
 * the named list property. The third ancestor, which is that list property, must in turn sit in an
 * object that is the value of the named section property. For "production": {"addedSysCaps":
 * ["<caret>"]}, the chain runs: leaf, JsonStringLiteral, JsonArray, JsonProperty addedSysCaps,
 * JsonObject, JsonProperty production.
 */
package com.huawei.deveco.res.syscap;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;

/**
 * SysCap 补全模式工厂类
 *
 */
public final class SysCapPatternFactory {
    /**
     * Ancestor depth counted from the caret leaf: 1 is the string literal, 2 is the array, and 3
     * is the list property whose container is checked.
     */
    private static final int LEVEL_THREE = 3;

    /**
     * 创建syscap.json中的production的removedSysCaps列表补全模式
     *
     * @return psiElementPattern
     */
    public static PsiElementPattern.Capture<PsiElement> createProductionRemovedSysCapsPattern() {
        // Both withParent calls constrain the same direct parent, which must be a string literal
        // and must also sit in the removedSysCaps array.
        return PlatformPatterns.psiElement()
                .withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
                .withParent(createPropertyPattern(JsonArray.class, SysCapConstants.REMOVED_SYS_CAPS))
                .withSuperParent(LEVEL_THREE, createPropertyPattern(JsonObject.class, SysCapConstants.PRODUCTION));
    }

    /**
     * 创建syscap.json中的production的addedSysCaps列表补全模式
     *
     * @return psiElementPattern
     */
    public static PsiElementPattern.Capture<PsiElement> createProductionAddedSysCapsPattern() {
        // The same structure as the removedSysCaps pattern, keyed on addedSysCaps under
        // production.
        return PlatformPatterns.psiElement()
                .withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
                .withParent(createPropertyPattern(JsonArray.class, SysCapConstants.ADDED_SYS_CAPS))
                .withSuperParent(LEVEL_THREE, createPropertyPattern(JsonObject.class, SysCapConstants.PRODUCTION));
    }

    /**
     * 创建syscap.json中的development的addedSysCaps列表补全模式
     *
     * @return psiElementPattern
     */
    public static PsiElementPattern.Capture<PsiElement> createDevelopmentAddedSysCapsPattern() {
        // Shares the list pattern with the production variant; only the section name at the third
        // ancestor differs.
        return PlatformPatterns.psiElement()
                .withParent(PlatformPatterns.psiElement(JsonStringLiteral.class))
                .withParent(createPropertyPattern(JsonArray.class, SysCapConstants.ADDED_SYS_CAPS))
                .withSuperParent(LEVEL_THREE, createPropertyPattern(JsonObject.class, SysCapConstants.DEVELOPMENT));
    }

    /**
     * 创建具有指定名称的属性模式。
     *
     * @param tClass 属性的类。
     * @param name 属性的名称。
     * @param <T> 相对于psi的类型
     * @return 具有指定名称的属性模式。
     */
    private static <T extends PsiElement> PsiElementPattern.Capture<PsiElement> createPropertyPattern(final Class<T> tClass,
                                                                               final String name) {
        // Matches an element whose parent is of type tClass and whose grandparent is a
        // JsonProperty with the given name; with JsonArray and "removedSysCaps", it matches the
        // literal in "removedSysCaps": ["x"].
        return PlatformPatterns.psiElement()
                .withParent(PlatformPatterns.psiElement(tClass)
                        .withParent(PlatformPatterns.psiElement(JsonProperty.class).withName(name)));
    }

}

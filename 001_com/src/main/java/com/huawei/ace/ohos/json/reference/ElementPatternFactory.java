package com.huawei.ace.ohos.json.reference;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * Patterns of the string values of config.json that name card and ability files: a js entry's name and pages, a
 * form's js component name and an ability's source path (module.js[].name, module.js[].pages[],
 * module.abilities[].forms[].jsComponentName, module.abilities[].srcPath).
 */
public class ElementPatternFactory {
    private static final String CONFIG_JSON = "config.json";

    /**
     * The value of the "name" property of an item of the "js" array.
     *
     * @return pattern of the js name
     */
    public PsiElementPattern.Capture<JsonStringLiteral> createJsNamePattern() {
        return valueOf("name", itemOf("js"));
    }

    /**
     * The value of the "jsComponentName" property of an item of the "forms" array.
     *
     * @return pattern of the form's js component name
     */
    public PsiElementPattern.Capture<JsonStringLiteral> createFormsJsComponentNamePattern() {
        return valueOf("jsComponentName", itemOf("forms"));
    }

    /**
     * A string of the "pages" array of an item of the "js" array.
     *
     * @return pattern of a js page
     */
    public PsiElementPattern.Capture<JsonStringLiteral> createJsPagesPattern() {
        return PlatformPatterns.psiElement(JsonStringLiteral.class).withParent(PlatformPatterns
            .psiElement(JsonArray.class).withParent(property("pages").withParent(itemOf("js"))))
            .inFile(PlatformPatterns.psiFile().withName(CONFIG_JSON));
    }

    /**
     * The value of the "srcPath" property of an item of the "abilities" array.
     *
     * @return pattern of an ability's source path
     */
    public PsiElementPattern.Capture<JsonStringLiteral> createAbilitiesSrcPathPattern() {
        return valueOf("srcPath", itemOf("abilities"));
    }

    private static PsiElementPattern.Capture<JsonObject> itemOf(String arrayName) {
        return PlatformPatterns.psiElement(JsonObject.class)
            .withParent(PlatformPatterns.psiElement(JsonArray.class).withParent(property(arrayName)));
    }

    private static PsiElementPattern.Capture<JsonProperty> property(String name) {
        return PlatformPatterns.psiElement(JsonProperty.class).with(new PatternCondition<JsonProperty>(name) {
            @Override
            public boolean accepts(@NotNull JsonProperty property, ProcessingContext context) {
                return name.equals(property.getName());
            }
        });
    }

    private static PsiElementPattern.Capture<JsonStringLiteral> valueOf(String name,
        PsiElementPattern.Capture<JsonObject> owner) {
        return PlatformPatterns.psiElement(JsonStringLiteral.class)
            .withParent(property(name).withParent(owner))
            .with(new PatternCondition<JsonStringLiteral>("propertyValue") {
                @Override
                public boolean accepts(@NotNull JsonStringLiteral literal, ProcessingContext context) {
                    // the key of the property is a string literal too: only its value names a file
                    return ((JsonProperty) literal.getParent()).getValue() == literal;
                }
            })
            .inFile(PlatformPatterns.psiFile().withName(CONFIG_JSON));
    }
}

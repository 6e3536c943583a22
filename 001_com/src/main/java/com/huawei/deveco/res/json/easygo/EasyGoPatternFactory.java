/*
 * Builds IntelliJ PSI patterns that recognise editor positions inside easygo.json files. Every
 * pattern is anchored at the root object of a JSON file whose name ends with the easygo file name,
 * then climbs down through fixed keys such as logicEntities, body and a requested child key. The
 * constructor fixes how the bottom of every chain is matched, and all create methods on the
 * instance share that choice: a string literal one level under the target, or any element two
 * levels under it. Private helpers build each chain from the root downward and are rebuilt on
 * every call.
 */
package com.huawei.deveco.res.json.easygo;

import static com.intellij.patterns.PlatformPatterns.psiElement;
import static com.intellij.patterns.PlatformPatterns.psiFile;

import com.intellij.json.JsonLanguage;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

class EasyGoPatternFactory {
    private static final int LEVEL_TWO = 2;
    private static final int LEVEL_THREE = 3;
    private static final int LEVEL_GRANDPA = 2;
    private static final int LEVEL_PARENT = 1;
    /**
     * Number of parent steps from the matched element up to the property or array that ends the
     * chain: 1 in reference mode, 2 otherwise.
     */
    private final int lowestGrandLevel;
    /**
     * Type the final element must have: JsonStringLiteral in reference mode, any PsiElement
     * otherwise.
     */
    private final Class<? extends PsiElement> lowestCaptureClass;

    /**
     * 构造函数
     *
     * @param isPatternForReference 是否用于引用匹配，用于引用匹配时匹配JsonStringLiteral本身，否则匹配JsonStringLiteral内的子元素
     */
    EasyGoPatternFactory(boolean isPatternForReference) {
        // A literal whose parent is the property covers both its key literal and a string value;
        // the two-level form instead reaches the token inside such a literal, or a literal item of
        // an array value.
        if (isPatternForReference) {
            this.lowestGrandLevel = LEVEL_PARENT;
            this.lowestCaptureClass = JsonStringLiteral.class;
        } else {
            this.lowestGrandLevel = LEVEL_GRANDPA;
            this.lowestCaptureClass = PsiElement.class;
        }
    }

    /**
     * 创建“client”属性内所有元素的编辑器匹配条件
     *
     * @return editor匹配条件
     */
    PsiElementPattern.Capture<? extends PsiElement> createClientPattern() {
        /*
         easygo.json文件根节点对象
         */
        PsiElementPattern.Capture<JsonObject> fileRootPattern = getEasyGoFileRootPattern();
        PsiElementPattern.Capture<JsonProperty> clientProperty = psiElement(JsonProperty.class).withName("client")
                .withParent(fileRootPattern);
        // client must be a direct key of the root object, not one nested under logicEntities like
        // the other chains.
        return psiElement(this.lowestCaptureClass).withSuperParent(this.lowestGrandLevel, clientProperty);
    }

    /**
     * 创建位于abilityPairs.from路径下所有元素的编辑器匹配条件
     *
     * @return editor匹配条件
     */
    PsiElementPattern.Capture<? extends PsiElement> createFromOfAbilityPairsCapture() {
        // Matches positions under a from key inside an object item of the abilityPairs array held
        // in body.
        return createChildrenOfAbilityPairsCapture("abilityPairs", "from");
    }

    /**
     * 创建位于abilityPairs.to路径下所有元素的编辑器匹配条件
     *
     * @return editor匹配条件
     */
    PsiElementPattern.Capture<? extends PsiElement> createToOfAbilityPairsCapture() {
        return createChildrenOfAbilityPairsCapture("abilityPairs", "to");
    }

    /**
     * 创建位于Abilities.name路径下所有元素的编辑器匹配条件
     *
     * @return editor匹配条件
     */
    PsiElementPattern.Capture<? extends PsiElement> createNameOfAbilitiesCapture() {
        // Uses the same three-level array-item path, so name must be a key of an object inside an
        // Abilities array.
        return createChildrenOfAbilityPairsCapture("Abilities", "name");
    }

    /**
     * 创建位于defaultDualAbilities.mainPages路径下所有元素的编辑器匹配条件
     *
     * @return editor匹配条件
     */
    PsiElementPattern.Capture<? extends PsiElement> createMainPagesOfDualAbilitiesCapture() {
        return createChildrenOfDefaultDualAbilitiesCapture("defaultDualAbilities", "mainPages");
    }

    /**
     * 创建位于defaultDualAbilities.relatedPage路径下所有元素的编辑器匹配条件
     *
     * @return editor匹配条件
     */
    PsiElementPattern.Capture<? extends PsiElement> createRelatedPageOfDualAbilitiesCapture() {
        return createChildrenOfDefaultDualAbilitiesCapture("defaultDualAbilities", "relatedPage");
    }

    /**
     * 创建位于transAbilities数组下所有元素的编辑器匹配条件
     *
     * @return editor匹配条件
     */
    PsiElementPattern.Capture<? extends PsiElement> createChildrenOfTransAbilitiesCapture() {
        PsiElementPattern.Capture<JsonProperty> transAbilities = createChildOfBodyCapture("transAbilities");
        // The array must be the value of transAbilities; in reference mode a literal item of it
        // matches directly, otherwise any element two levels below the array.
        PsiElementPattern.Capture<JsonArray> array = psiElement(JsonArray.class).withParent(transAbilities);
        return psiElement(this.lowestCaptureClass).withSuperParent(this.lowestGrandLevel, array);
    }

    /**
     * Level two means name sits directly in the object value of arrayParent, as in
     * defaultDualAbilities: { mainPages: ... }, not inside an array item.
     */
    private PsiElementPattern.Capture<? extends PsiElement> createChildrenOfDefaultDualAbilitiesCapture(String arrayParent, String name) {
        final int levelTwo = LEVEL_TWO;
        PsiElementPattern.Capture<JsonProperty> abilityPairsCapture = createChildOfBodyCapture(arrayParent);
        PsiElementPattern.Capture<JsonProperty> fromCapture = psiElement(JsonProperty.class).withName(name)
                .withSuperParent(levelTwo, abilityPairsCapture);
        return psiElement(this.lowestCaptureClass).withSuperParent(this.lowestGrandLevel, fromCapture);
    }

    private PsiElementPattern.Capture<? extends PsiElement> createChildrenOfAbilityPairsCapture(String arrayParent,
                                                                                                String name) {
        // Level three walks from the name property to its object, then the array, then the
        // arrayParent property, as in abilityPairs: [ { from: ... } ].
        final int levelThree = LEVEL_THREE;
        PsiElementPattern.Capture<JsonProperty> abilityPairsCapture = createChildOfBodyCapture(arrayParent);
        PsiElementPattern.Capture<JsonProperty> fromCapture = psiElement(JsonProperty.class).withName(name)
                .withSuperParent(levelThree, abilityPairsCapture);
        return psiElement(this.lowestCaptureClass).withSuperParent(this.lowestGrandLevel, fromCapture);
    }

    private PsiElementPattern.Capture<JsonProperty> createChildOfBodyCapture(String name) {
        PsiElementPattern.Capture<JsonProperty> bodyCapture = createBodyCapture();
        // Two parent steps from the named property reach body: the object body holds, then body
        // itself.
        return psiElement(JsonProperty.class).withName(name).withSuperParent(LEVEL_TWO, bodyCapture);
    }

    private static PsiElementPattern.Capture<JsonProperty> createBodyCapture() {
        PsiElementPattern.Capture<JsonProperty> logicEntitiesCapture = createLogicEntitiesCapture();
        // body's third ancestor is logicEntities, so body must be a key of an object item in the
        // logicEntities array.
        return psiElement(JsonProperty.class).withName("body").withSuperParent(LEVEL_THREE, logicEntitiesCapture);
    }

    private static PsiElementPattern.Capture<JsonProperty> createLogicEntitiesCapture() {
        PsiElementPattern.Capture<JsonObject> fileRootPattern = getEasyGoFileRootPattern();
        return psiElement(JsonProperty.class).withName("logicEntities").withParent(fileRootPattern);
    }

    private static PsiElementPattern.Capture<JsonObject> getEasyGoFileRootPattern() {
        /*
         easygo.json文件对象
         */
        PsiElementPattern.Capture<JsonFile> jsonFileCapture = psiElement(JsonFile.class)
                .withLanguage(JsonLanguage.INSTANCE)
                .inFile(psiFile().with(new PatternCondition<PsiFile>("easygo") {
                    @Override
                    public boolean accepts(@NotNull PsiFile psiFile,
                                           ProcessingContext context) {
                        String name = psiFile.getName();
                        // Only the suffix is checked, so myeasygo.json is accepted here even
                        // though the schema provider requires the exact name.
                        return StringUtil.endsWith(name, EasyGoSchemaProvider.EASY_GO_FILE_NAME);
                    }
                }));
        /*
         easygo.json文件根节点对象
         */
        return psiElement(JsonObject.class).withParent(jsonFileCapture);
    }
}

/*
 * Builds IntelliJ PSI patterns that match values at fixed paths inside JSON files whose name
 * contains "build-profile". Each public create method chains property patterns down from the
 * file's root object, such as targets, then resource, then directories, and ends with a pattern
 * for the value element under the innermost property. The constructor flag fixes the class and
 * parent distance of that final element, so one factory yields patterns for either reference or
 * completion use. The withSuperParent depths follow the JSON PSI shape: a property in an object in
 * an array sits 3 parents below the array's property, and a property in a nested object sits 2
 * below.
 */
package com.huawei.deveco.res.ohos.json.profile;

import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * @description 生成build-profile.json文件中各属性位置所需的pattern
 */
public class BuildProfilePatternFactory {
    /**
     * Parent distance from the matched element to the property holding a scalar value. Array items
     * sit one level deeper, which is why several patterns use lowestGrandLevel + 1.
     */
    private final int lowestGrandLevel;
    /**
     * Class the final element must have: the string literal itself, or any PSI element including
     * the leaf token inside the literal.
     */
    private final Class<? extends PsiElement> lowestCaptureClass;

    /**
     * For references the literal is 1 parent below its property, or 2 when it is an array item.
     * Otherwise the leaf token adds a level, giving 2 for a scalar and 3 for an array item.
     */
    public BuildProfilePatternFactory(boolean isPatternForReference) {
        if (isPatternForReference) {
            lowestGrandLevel = 1;
            lowestCaptureClass = JsonStringLiteral.class;
        } else {
            lowestGrandLevel = 2;
            lowestCaptureClass = PsiElement.class;
        }
    }

    /**
     * Matches the value of buildOption.externalNativeOptions.path. The path property is 2 parents
     * below externalNativeOptions: path, then the object, then externalNativeOptions.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createPathOfExternalNativeOptionsCapture() {
        PsiElementPattern.Capture<JsonProperty> externalNativeOptions = getBuildOptionCapture("externalNativeOptions");
        PsiElementPattern.Capture<JsonProperty> fromCapture = PlatformPatterns.psiElement(JsonProperty.class)
                .withName("path")
                .withSuperParent(2, externalNativeOptions);
        // afterLeaf(":") keeps the match on the value side, so the "path" key string is never
        // matched.
        return PlatformPatterns.psiElement(lowestCaptureClass)
                .afterLeaf(":")
                .withSuperParent(lowestGrandLevel, fromCapture);
    }

    /**
     * The named option property must sit directly inside the object that is the value of the root
     * "buildOption" property.
     */
    private PsiElementPattern.Capture<JsonProperty> getBuildOptionCapture(String externalNativeOption) {
        PsiElementPattern.Capture<JsonProperty> buildOptionCapture = getRootProperty("buildOption");
        return PlatformPatterns.psiElement(JsonProperty.class)
                .withName(externalNativeOption)
                .withSuperParent(2, buildOptionCapture);
    }

    /**
     * Accepts only a property whose direct parent is the root object of a build-profile file, so
     * keys with the same name deeper in the tree are not matched.
     */
    private PsiElementPattern.Capture<JsonProperty> getRootProperty(String capture) {
        PsiElementPattern.Capture<JsonObject> fileRootPattern = getBuildProfileRootPattern();
        return PlatformPatterns.psiElement(JsonProperty.class).withName(capture)
                .withParent(fileRootPattern);
    }

    /**
     * File-name condition. The string given to super is the condition's debug name and does not
     * affect matching.
     */
    private static final class BuildPatternCondition extends PatternCondition<PsiFile> {
        BuildPatternCondition(String stringName) {
            super(stringName);
        }

        @Override
        public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
            String name = psiFile.getName();
            // Substring test, so "build-profile.json5" also passes, and so would any other name
            // containing the text.
            return StringUtil.contains(name, "build-profile");
        }
    }

    /**
     * The root JsonObject is the one whose direct parent is the JsonFile, and that file must pass
     * BuildPatternCondition.
     */
    private PsiElementPattern.Capture<JsonObject> getBuildProfileRootPattern() {
        PatternCondition<PsiFile> patternCondition = new BuildPatternCondition("build-profile");
        PsiElementPattern.Capture<JsonFile> jsonFileCapture = PlatformPatterns.psiElement(JsonFile.class)
                .inFile(PlatformPatterns.psiFile().with(patternCondition));
        return PlatformPatterns.psiElement(JsonObject.class)
                .withParent(jsonFileCapture);
    }

    /**
     * Matches items of the "resources" array in each element of the root "targets" array. Here
     * resources sits 3 parents below targets: the object, the array, then targets.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createTargetsResourcesCapture() {
        PsiElementPattern.Capture<JsonProperty> targetsCapture = getRootProperty("targets");
        PsiElementPattern.Capture<JsonProperty> fromCapture = PlatformPatterns.psiElement(JsonProperty.class)
                .withName("resources")
                .withSuperParent(3, targetsCapture);
        // The extra level is the JsonArray between the item and its property.
        return PlatformPatterns.psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel + 1, fromCapture);
    }

    /**
     * Matches items of a "pages" array held by an object inside the abilities array of
     * targets[].source.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createAbilitiesPagesCapture() {
        PsiElementPattern.Capture<JsonProperty> targetsCapture = getSourcesAbilities();
        PsiElementPattern.Capture<JsonProperty> fromCapture = PlatformPatterns.psiElement(JsonProperty.class)
                .withName("pages")
                .withSuperParent(3, targetsCapture);
        return PlatformPatterns.psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel + 1, fromCapture);
    }

    /**
     * Matches items of a "pages" array directly inside the targets[].source object, 2 parents
     * below "source".
     */
    public PsiElementPattern.Capture<? extends PsiElement> createSourcesPagesCapture() {
        PsiElementPattern.Capture<JsonProperty> targetsCapture = getTargetsSources();
        PsiElementPattern.Capture<JsonProperty> fromCapture = PlatformPatterns.psiElement(JsonProperty.class)
                .withName("pages")
                .withSuperParent(2, targetsCapture);
        return PlatformPatterns.psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel + 1, fromCapture);
    }

    /**
     * "source" is a property of an object inside the "targets" array.
     */
    private PsiElementPattern.Capture<JsonProperty> getTargetsSources() {
        PsiElementPattern.Capture<JsonProperty> targetsCapture = getRootProperty("targets");
        return PlatformPatterns.psiElement(JsonProperty.class)
                .withName("source")
                .withSuperParent(3, targetsCapture);
    }

    /**
     * "abilities" is a property directly inside the source object.
     */
    private PsiElementPattern.Capture<JsonProperty> getSourcesAbilities() {
        PsiElementPattern.Capture<JsonProperty> sourceScopeSources = getTargetsSources();
        return PlatformPatterns.psiElement(JsonProperty.class)
                .withName("abilities")
                .withSuperParent(2, sourceScopeSources);
    }

    /**
     * Matches the scalar value of "srcPath" in each object of the root "modules" array. The ":"
     * check again keeps it to the value side.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createModuleSrcPathCapture() {
        PsiElementPattern.Capture<JsonProperty> targetsCapture = getRootProperty("modules");
        PsiElementPattern.Capture<JsonProperty> fromCapture = PlatformPatterns.psiElement(JsonProperty.class)
                .withName("srcPath")
                .withSuperParent(3, targetsCapture);
        return PlatformPatterns.psiElement(lowestCaptureClass)
                .afterLeaf(":")
                .withSuperParent(lowestGrandLevel, fromCapture);
    }

    /**
     * Matches items of the buildOption.sourceOption.workers array.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createSourceOptionWorkersCapture() {
        PsiElementPattern.Capture<JsonProperty> sourceOptionCapture = getBuildOptionCapture("sourceOption");
        PsiElementPattern.Capture<JsonProperty> fromCapture = PlatformPatterns.psiElement(JsonProperty.class)
                .withName("workers")
                .withSuperParent(2, sourceOptionCapture);
        return PlatformPatterns.psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel + 1, fromCapture);
    }

    /**
     * Matches the scalar value of "name" in each object of targets[].source.abilities.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createAbilitiesNameCapture() {
        PsiElementPattern.Capture<JsonProperty> sourcesCapture = getSourcesAbilities();
        PsiElementPattern.Capture<JsonProperty> fromCapture = PlatformPatterns.psiElement(JsonProperty.class)
                .withName("name")
                .withSuperParent(3, sourcesCapture);
        return PlatformPatterns.psiElement(lowestCaptureClass)
                .afterLeaf(":")
                .withSuperParent(lowestGrandLevel, fromCapture);
    }

    /**
     * Matches items of an array that is the direct value of targets[].resource.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createTargetsResourceCapture() {
        PsiElementPattern.Capture<JsonProperty> resourceCapture = getTargetsResource();
        return PlatformPatterns.psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel + 1, resourceCapture);
    }

    /**
     * Matches items of the "directories" array inside the targets[].resource object.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createResourceDirectoriesCapture() {
        PsiElementPattern.Capture<JsonProperty> resourceCapture = getTargetsResource();
        PsiElementPattern.Capture<JsonProperty> directoriesCapture = PlatformPatterns.psiElement(JsonProperty.class)
                .withName("directories")
                .withSuperParent(2, resourceCapture);
        return PlatformPatterns.psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel + 1, directoriesCapture);
    }

    public PsiElementPattern.Capture<? extends PsiElement> createDeviceTypeCapture() {
        PsiElementPattern.Capture<JsonProperty> targetsCapture = getRootProperty("targets");
        PsiElementPattern.Capture<JsonProperty> configCapture = PlatformPatterns.psiElement(JsonProperty.class)
                .withName("config")
                .withSuperParent(3, targetsCapture);
        PsiElementPattern.Capture<JsonProperty> deviceTypeCapture = PlatformPatterns.psiElement(JsonProperty.class)
                .withName("deviceType")
                .withSuperParent(2, configCapture);
        // Adds a rule on top of the array-item depth: the element's direct parent must be a
        // JsonStringLiteral.
        return PlatformPatterns.psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel + 1, deviceTypeCapture)
                .withParent(JsonStringLiteral.class);
    }

    /**
     * "resource" is a property of an object inside the root "targets" array.
     */
    private PsiElementPattern.Capture<JsonProperty> getTargetsResource() {
        PsiElementPattern.Capture<JsonProperty> targetsCapture = getRootProperty("targets");
        return PlatformPatterns.psiElement(JsonProperty.class)
                .withName("resource")
                .withSuperParent(3, targetsCapture);
    }
}

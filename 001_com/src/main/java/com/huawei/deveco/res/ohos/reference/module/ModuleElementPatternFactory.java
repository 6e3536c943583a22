/*
 * Builds IntelliJ PSI patterns that match the string value of a srcEntrance or srcEntry property
 * in a module.json5 file whose parent directory name ends with "main". Each public method puts a
 * JsonStringLiteral that follows a ":" leaf under a property pattern. The private helpers build
 * that property pattern from the file's root object downward. getProperty matches a property
 * nested one object below any top-level property. getPropertyArray matches a property inside an
 * object held in a named array at that same depth.
 */
package com.huawei.deveco.res.ohos.reference.module;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public final class ModuleElementPatternFactory {
    /**
     * Matches "./a.ets" in {"module": {"srcEntrance": "./a.ets"}}; afterLeaf(":") excludes the key
     * literal, which shares the same parent property but comes before the colon.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createSrcEntrance() {
        return PlatformPatterns.psiElement(JsonStringLiteral.class).
                afterLeaf(":").
                withParent(getProperty(ModuleJsonConstants.SRC_ENTRANCE));
    }

    public PsiElementPattern.Capture<? extends PsiElement> createSrcEntry() {
        return PlatformPatterns.psiElement(JsonStringLiteral.class).
                afterLeaf(":").
                withParent(getProperty(ModuleJsonConstants.SRC_ENTRY));
    }

    /**
     * firstProName names the array and secondProName the property in each element; ("abilities",
     * "srcEntrance") matches "./a.ets" in {"module": {"abilities": [{"srcEntrance": "./a.ets"}]}}.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createAbilitiesSrcEntrance(String firstProName, String secondProName) {
        return PlatformPatterns.psiElement(JsonStringLiteral.class).
                afterLeaf(":").
                withParent(getPropertyArray(firstProName, secondProName));
    }

    /**
     * Builds exactly the same pattern as createAbilitiesSrcEntrance; only the method name differs.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createAbilitiesSrcEntry(String firstProName, String secondProName) {
        return PlatformPatterns.psiElement(JsonStringLiteral.class).
                afterLeaf(":").
                withParent(getPropertyArray(firstProName, secondProName));
    }

    /**
     * Matches the JSON file's top-level object, but only in a file named module.json5 whose
     * directory name ends with "main".
     */
    private static PsiElementPattern.Capture<JsonObject> getResourceFileRootPattern() {
        PsiElementPattern.Capture<JsonFile> jsonFileCapture = PlatformPatterns.psiElement(JsonFile.class).inFile(PlatformPatterns.psiFile().with(new PatternCondition<>("moduleJson5") {
            @Override
            public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                final PsiDirectory psiDirectory = psiFile.getParent();
                final String fileName = psiFile.getName();
                // A file with no parent directory is rejected; endsWith also accepts any directory
                // name that merely ends in "main".
                return psiDirectory != null && StringUtil.equals(fileName, ModuleJsonConstants.FILE_NAME) &&
                        psiDirectory.getName().endsWith(ModuleJsonConstants.FOLDER_MAIN);
            }
        }));
        return PlatformPatterns.psiElement(JsonObject.class).withParent(jsonFileCapture);
    }

    /**
     * The chain is root object, then a property with any name, then its object value, then the
     * named property; the top-level key is not checked.
     */
    private static PsiElementPattern.Capture<JsonProperty> getProperty(String propertyName) {
        final PsiElementPattern.Capture<JsonObject> moduleObjectCapture = getResourceFileRootPattern();
        final PsiElementPattern.Capture<JsonProperty> propertyCapture = PlatformPatterns.psiElement(JsonProperty.class).withParent(moduleObjectCapture);
        final PsiElementPattern.Capture<JsonObject> objectCapture = PlatformPatterns.psiElement(JsonObject.class).withParent(propertyCapture);
        return PlatformPatterns.psiElement(JsonProperty.class).withName(propertyName).withParent(objectCapture);
    }

    private static PsiElementPattern.Capture<JsonProperty> getPropertyArray(String firstProName, String secondProName) {
        final PsiElementPattern.Capture<JsonObject> moduleObjectCapture = getResourceFileRootPattern();
        final PsiElementPattern.Capture<JsonProperty> propertyCapture = PlatformPatterns.psiElement(JsonProperty.class).withParent(moduleObjectCapture);
        final PsiElementPattern.Capture<JsonObject> objectCapture = PlatformPatterns.psiElement(JsonObject.class).withParent(propertyCapture);

        // This adds two levels to the getProperty chain: the named array property, and each object
        // element inside its array value.
        final PsiElementPattern.Capture<JsonProperty> propertyCaptureArray = PlatformPatterns.psiElement(JsonProperty.class).withName(firstProName).withParent(objectCapture);
        final PsiElementPattern.Capture<JsonArray> arrayCapture = PlatformPatterns.psiElement(JsonArray.class).withParent(propertyCaptureArray);
        final PsiElementPattern.Capture<JsonObject> objectInArrayCapture = PlatformPatterns.psiElement(JsonObject.class).withParent(arrayCapture);
        return PlatformPatterns.psiElement(JsonProperty.class).withName(secondProName).withParent(objectInArrayCapture);
    }
}

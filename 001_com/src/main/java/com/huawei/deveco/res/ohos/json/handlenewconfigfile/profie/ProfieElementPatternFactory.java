/*
 * Builds the PSI patterns that decide which JSON string literals get references. Both patterns
 * climb from a string literal through an array and a property up to the root object of a JSON
 * file. They then apply a file-level condition: the file sits in a directory whose name ends with
 * "profile", and its root object has a marker property. That property is "forms" for form configs
 * and "src" for page lists. Each pattern is rebuilt on every call, and the shared
 * JsonPsiUtils.asJsonObject check rejects files whose top-level value is not an object.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile.profie;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * ProfieElementPatternFactory
 *
 */
public class ProfieElementPatternFactory {
    /**
     * Requiring a preceding ":" leaf keeps a half-typed property with no colon from matching. In
     * {"forms":[{"src":"./a"}]} inside a profile directory, the literal "./a" matches.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createFormsSrc() {
        // 增加缺少:符号情况的排除
        return PlatformPatterns
            .psiElement(JsonStringLiteral.class).afterLeaf(":")
            .withParent(getProperty("src"));
    }

    /**
     * The chain reads root object → any property → array value → object item → property named by
     * the argument. The middle property is not restricted by name, so an array under any root key
     * qualifies once the file passes the "forms" check.
     */
    private static PsiElementPattern.Capture<JsonProperty> getProperty(String name) {
        PsiElementPattern.Capture<JsonObject> forms = getFormConfigRootPattern();
        PsiElementPattern.Capture<JsonProperty> formsProperty = PlatformPatterns
            .psiElement(JsonProperty.class).withParent(forms);
        PsiElementPattern.Capture<JsonArray> formArrayPattern = PlatformPatterns.psiElement(JsonArray.class)
            .withParent(formsProperty);
        PsiElementPattern.Capture<JsonObject> formArrayItem = PlatformPatterns.psiElement(JsonObject.class)
            .withParent(formArrayPattern);
        return PlatformPatterns.psiElement(JsonProperty.class).withName(name).withParent(formArrayItem);
    }

    /**
     * The file condition is evaluated per candidate file, so it must stay cheap; it reads only the
     * top-level value and the parent directory name.
     */
    private static PsiElementPattern.Capture<JsonObject> getFormConfigRootPattern() {
        PsiElementPattern.Capture<JsonFile>
            formsJsonFile = PlatformPatterns.psiElement(JsonFile.class)
            .inFile(PlatformPatterns.psiFile().with(new PatternCondition<PsiFile>("formsconfigJson") {
                @Override
                public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                    PsiDirectory psiDirectory = psiFile.getParent();
                    if (psiDirectory == null) {
                        return false;
                    }

                    // A JSON file without a top-level object or without a "forms" key is rejected
                    // here. Only files passing both checks reach the directory-name test.
                    if (psiFile instanceof JsonFile) {
                        // 判断根是否有forms属性
                        JsonFile jsonFile = (JsonFile) psiFile;
                        JsonValue jsonValue = jsonFile.getTopLevelValue();
                        JsonObject jsonObject = JsonPsiUtils.asJsonObject(jsonValue);
                        if (jsonObject == null) {
                            return false;
                        }
                        JsonProperty form = jsonObject.findProperty("forms");
                        if (form == null) {
                            return false;
                        }
                    }

                    // endsWith accepts any directory name ending in "profile", not just one named
                    // exactly that.
                    return psiDirectory.getName().endsWith("profile");
                }
            }));

        return PlatformPatterns.psiElement(JsonObject.class).withParent(formsJsonFile);
    }

    public PsiElementPattern.Capture<? extends PsiElement> createPagesSrc() {
        // pages 字段在main_pages.json 中
        return getPagesProperty();
    }

    /**
     * Matches string literals that sit directly in an array under any root property. In
     * {"src":["pages/Index"]} inside a profile directory, "pages/Index" matches. No ":" check is
     * needed because array elements never follow a colon.
     */
    private static PsiElementPattern.Capture<JsonStringLiteral> getPagesProperty() {
        PsiElementPattern.Capture<JsonObject> pagesRootPattern = getPagesConfigRootPattern();
        PsiElementPattern.Capture<JsonProperty> pagesProperty = PlatformPatterns.psiElement(JsonProperty.class)
            .withParent(pagesRootPattern);
        PsiElementPattern.Capture<JsonArray> pagesPropertyValue = PlatformPatterns.psiElement(JsonArray.class)
            .withParent(pagesProperty);
        return PlatformPatterns
            .psiElement(JsonStringLiteral.class).withParent(pagesPropertyValue);
    }

    private static PsiElementPattern.Capture<JsonObject> getPagesConfigRootPattern() {
        PsiElementPattern.Capture<JsonFile>
            formsJsonFile = PlatformPatterns.psiElement(JsonFile.class)
            .inFile(PlatformPatterns.psiFile().with(new PatternCondition<PsiFile>("pagesconfigJson") {
                @Override
                public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                    PsiDirectory psiDirectory = psiFile.getParent();
                    if (psiDirectory == null) {
                        return false;
                    }

                    // Each Optional step drops to empty on a failed cast, a missing top-level
                    // value or a non-object root, so any of these yields null and rejects the
                    // file.
                    JsonProperty form = Optional.of(psiFile)
                        .filter(file -> file instanceof JsonFile)
                        .map(file -> (JsonFile) file)
                        .map(JsonFile::getTopLevelValue)
                        .map(JsonPsiUtils::asJsonObject)
                        .map(object -> object.findProperty("src"))
                        .orElse(null);

                    if (form == null) {
                        return false;
                    }

                    // 可能需要判断父父目录是否为main
                    return psiDirectory.getName().endsWith("profile");
                }
            }));

        return PlatformPatterns.psiElement(JsonObject.class).withParent(formsJsonFile);
    }
}

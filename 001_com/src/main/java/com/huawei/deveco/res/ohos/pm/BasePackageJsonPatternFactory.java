/*
 * Builds IntelliJ PSI element patterns that match dependency values inside the "dependencies" or
 * "devDependencies" object at the root of a JSON file with a given name. The patterns nest from
 * the outside in: a file-name condition, then the file's root object, then the named root
 * property, then each entry property, then the value literal of that entry. The flag passed to the
 * constructor decides what is matched at the end. For references it is the value string literal
 * itself. Otherwise it is any element whose parent is that literal, such as the leaf token that
 * completion runs on.
 */
package com.huawei.deveco.res.ohos.pm;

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

public class BasePackageJsonPatternFactory {
    private final boolean isPatternForReference;
    private final Class<? extends PsiElement> lowestCaptureClass;
    private final String fileName;

    public BasePackageJsonPatternFactory(String fileName, boolean isPatternForReference) {
        this.fileName = fileName;
        this.isPatternForReference = isPatternForReference;
        // References attach to the whole string literal, while the plain PsiElement class lets the
        // other branch match the leaf inside the literal.
        if (isPatternForReference) {
            lowestCaptureClass = JsonStringLiteral.class;
        } else {
            lowestCaptureClass = PsiElement.class;
        }
    }

    /**
     * create the pattern for dependenciesPath
     *
     * @return PsiElementPattern.Capture<? extends PsiElement> Capture
     */
    public PsiElementPattern.Capture<? extends PsiElement> createDependenciesPathCapture() {
        PsiElementPattern.Capture<JsonProperty> dependenciesCapture = getRootProperty("dependencies");
        return dependenciesPathCapture(dependenciesCapture);
    }

    /**
     * create the pattern for devDependenciesPath
     *
     * @return PsiElementPattern.Capture<? extends PsiElement> Capture
     */
    public PsiElementPattern.Capture<? extends PsiElement> createDevDependenciesPathCapture() {
        PsiElementPattern.Capture<JsonProperty> dependenciesCapture = getRootProperty("devDependencies");
        return dependenciesPathCapture(dependenciesCapture);
    }

    /**
     * get the capture required for the root level to start reading
     *
     * @param capture json attribute name
     * @return PsiElementPattern.Capture<JsonProperty> json Captuer
     */
    private PsiElementPattern.Capture<JsonProperty> getRootProperty(String capture) {
        PsiElementPattern.Capture<JsonObject> fileRootPattern = getFileRootPattern();
        return PlatformPatterns
                .psiElement(JsonProperty.class)
                .withName(capture)
                .withParent(fileRootPattern);
    }

    /**
     * get the json root capture for the file with the filter of file name
     *
     * @return Capture<JsonObject> json Capture
     */
    private PsiElementPattern.Capture<JsonObject> getFileRootPattern() {
        PsiElementPattern.Capture<JsonFile> jsonFileCapture = PlatformPatterns
                .psiElement(JsonFile.class)
                .inFile(PlatformPatterns
                        .psiFile()
                        .with(new PatternCondition<>("package") {
                            @Override
                            public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                                // Only an exact, case-sensitive match of the bare file name
                                // passes, so the directory the file sits in plays no part.
                                return StringUtil.equals(fileName, psiFile.getName());
                            }
                        })
                );
        return PlatformPatterns
                .psiElement(JsonObject.class)
                .withParent(jsonFileCapture);
    }

    private PsiElementPattern.Capture<? extends PsiElement> dependenciesPathCapture(PsiElementPattern.Capture<JsonProperty> dependenciesCapture) {
        // Matches an entry such as "lib": "file:../lib": its parent is the object value of
        // "dependencies", and its grandparent (level 2) is the "dependencies" property itself.
        PsiElementPattern.Capture<JsonProperty> fromCapture = PlatformPatterns.psiElement(JsonProperty.class)
                .withSuperParent(2, dependenciesCapture);
        // Both the key and the value literal of an entry are children of that entry, so this
        // matches either of them; the afterSibling checks below keep only the literal that comes
        // after another one, which is the value.
        PsiElementPattern.Capture<JsonStringLiteral> jsonStringLiteralCapture = PlatformPatterns.psiElement(JsonStringLiteral.class)
                .withParent(fromCapture);

        if (isPatternForReference) {
            return PlatformPatterns.psiElement(lowestCaptureClass)
                    .afterSibling(jsonStringLiteralCapture);
        }
        // The leaf pattern first describes the value literal, then requires the element's direct
        // parent to be that literal.
        PsiElementPattern.Capture<JsonStringLiteral> parentCapture = PlatformPatterns
                .psiElement(JsonStringLiteral.class)
                .afterSibling(jsonStringLiteralCapture);
        // Level 1 of withSuperParent is the direct parent, so both parent conditions test the same
        // element: it must be a JsonStringLiteral and also match parentCapture.
        return PlatformPatterns
                .psiElement(lowestCaptureClass)
                .withParent(JsonStringLiteral.class)
                .withSuperParent(1, parentCapture);
    }
}

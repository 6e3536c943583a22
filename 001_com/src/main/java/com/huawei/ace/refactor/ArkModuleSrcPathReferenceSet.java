package com.huawei.ace.refactor;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;

import org.jetbrains.annotations.NotNull;

/**
 * The path of a module's source folder in build-profile.json5 ("srcPath": "./entry") or of a local dependency in
 * oh-package.json5 ("file:../library"): one file reference a segment, resolved from the folder of the JSON file.
 */
public class ArkModuleSrcPathReferenceSet extends FileReferenceSet {
    /**
     * constructor
     *
     * @param str the path, without the quotes (and without a "file:" prefix)
     * @param jsonValue the JSON string holding the path
     * @param startInElement where the path starts after the opening quote
     * @param isCaseSensitive whether file names match case-sensitively
     * @param endingSlashNotAllowed whether a slash at the end makes no empty last reference
     */
    public ArkModuleSrcPathReferenceSet(@NotNull String str, @NotNull PsiElement jsonValue, int startInElement,
        boolean isCaseSensitive, boolean endingSlashNotAllowed) {
        // The JSON string's text begins with its quote, which the ranges step over.
        super(str, jsonValue, startInElement + 1, null, isCaseSensitive, endingSlashNotAllowed);
    }
}

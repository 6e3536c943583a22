/*
 * Picks colour text out of JSON files: only double-quoted string tokens qualify, and their
 * surrounding quotes are removed before the base class parses the text.
 */
package com.huawei.deveco.res.color;

import com.intellij.json.JsonElementTypes;
import com.intellij.json.psi.JsonFile;
import com.intellij.psi.PsiElement;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * fetch Color elements in json file
 *
 */
public final class HosJsonColorLineMarkerProvider extends HosBaseColorLineMarkerProvider {
    public static final HosJsonColorLineMarkerProvider INSTANCE = new HosJsonColorLineMarkerProvider();
    private static final String NAME_LITERAL = "\"name\"";

    @Nullable
    @Override
    protected String getColorValue(@NotNull PsiElement element) {
        if (!(element.getContainingFile() instanceof JsonFile)) {
            return null;
        }
        // filter key of json file, like string.json
        if (Optional.of(element).map(PsiElement::getParent).map(PsiElement::getParent).map(PsiElement::getText)
                .filter(text -> text.contains(NAME_LITERAL)).isPresent()) {
            // Skipped when the grandparent element's text contains the quoted word name, so string
            // tokens under an element holding a "name" key get no marker.
            return null;
        }
        if (!isElementType(element, JsonElementTypes.DOUBLE_QUOTED_STRING)) {
            return null;
        }
        String text = element.getText();
        if (!text.startsWith(RESOURCE_TABLE_DOT) && text.length() >= 2) {
            // Drops the first and last characters, so the token "#FF0000" yields #FF0000; the
            // length check keeps substring valid for texts of at least two characters.
            return text.substring(1, text.length() - 1);
        }
        return null;
    }
}

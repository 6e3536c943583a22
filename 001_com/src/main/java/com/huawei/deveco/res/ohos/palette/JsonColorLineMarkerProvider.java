/*
 * Supplies color strings from JSON files to the base provider: only double-quoted string tokens
 * qualify, and their surrounding quotes are stripped. A token is skipped when its grandparent's
 * text contains the quoted word name, so entries tied to "name" are not previewed as colors.
 * INSTANCE provides a shared instance.
 */
package com.huawei.deveco.res.ohos.palette;

import com.intellij.json.JsonElementTypes;
import com.intellij.json.psi.JsonFile;
import com.intellij.psi.PsiElement;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsonColorLineMarkerProvider extends BaseColorLineMarkerProvider {
    public static final JsonColorLineMarkerProvider INSTANCE = new JsonColorLineMarkerProvider();

    private static final String NAME_LITERAL = "\"name\"";

    @Override
    @Nullable
    protected String getColorValue(@NotNull PsiElement element) {
        String value = null;
        if (!(element.getContainingFile() instanceof JsonFile)) {
            return value;
        }
        String tParent = Optional.of(element)
            .map(PsiElement::getParent)
            .map(PsiElement::getParent)
            .map(PsiElement::getText)
            .filter(t -> t.contains(NAME_LITERAL))
            .orElse(null);
        if (tParent != null) {
            return value;
        }
        if (!isElementType(element, JsonElementTypes.DOUBLE_QUOTED_STRING)) {
            return value;
        }
        String valueWithQuote = element.getText();
        // A token shorter than 2 characters cannot hold both quotes. Otherwise the first and last
        // characters are cut, e.g. "\"#FF0000\"" gives "#FF0000".
        if (valueWithQuote.length() < 2) {
            return value;
        }
        value = StringUtils.substring(valueWithQuote, 1, valueWithQuote.length() - 1);
        return value;
    }
}

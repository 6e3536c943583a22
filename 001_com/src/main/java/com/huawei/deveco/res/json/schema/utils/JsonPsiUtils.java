/*
 * Narrows IntelliJ JSON PSI elements to concrete JSON types, returning null instead of throwing
 * when the element is some other kind. Each as-method tests the type with instanceof and then
 * casts, so a caller can convert an element and check the result once for null.
 */
package com.huawei.deveco.res.json.schema.utils;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.psi.PsiElement;

/**
 * JsonPsiUtils
 *
 */
public class JsonPsiUtils {
    private static boolean isJsonObject(PsiElement jsonElement){
        return jsonElement instanceof JsonObject;
    }

    /**
     * Returns null for a null element and for any non-object element, because instanceof is false
     * for null.
     */
    public static JsonObject asJsonObject(PsiElement jsonElement) {
        if (!(jsonElement instanceof JsonObject)) {
            return null;
        }

        return isJsonObject(jsonElement) ? (JsonObject) jsonElement : null;
    }

    public static JsonArray asJsonArray(PsiElement jsonElement) {
        if (!(jsonElement instanceof JsonArray)) {
            return null;
        }

        return isJsonArray(jsonElement) ? (JsonArray) jsonElement : null;
    }

    public static boolean isJsonArray(PsiElement jsonElement) {
        return jsonElement instanceof JsonArray;
    }

    public static boolean isJsonStringLiteral(JsonValue jsonValue) {
        return jsonValue instanceof JsonStringLiteral;
    }

    /**
     * Returns null for a null value and for non-string values such as numbers, booleans, arrays or
     * objects.
     */
    public static JsonStringLiteral asJsonStringLiteral(JsonValue jsonValue) {
        if (jsonValue == null) {
            return null;
        }

        if (!(jsonValue instanceof JsonStringLiteral)) {
            return null;
        }

        return isJsonStringLiteral(jsonValue) ? (JsonStringLiteral) jsonValue : null;
    }
}

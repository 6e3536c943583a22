/*
 * Reads the bundleType string from the object under the top-level "app" key of a parsed app.json5
 * PSI file. getBundleType relies on getAppObject for the structural checks and keeps the property
 * only when its value is a string literal.
 */
package com.huawei.deveco.res.ohos.utils;

import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All json5 util for app.json5.
 *
 */
public class AppJson5Util {
    /**
     * get bundle type.
     *
     * @param jsonFile app.json5
     * @return the bundleType string of the app object, or null if absent.
     */
    public static String getBundleType(@NotNull JsonFile jsonFile) {
        JsonObject appObject = getAppObject(jsonFile);
        // Each map step gives an empty result on null, so a missing property or a non-string value
        // such as a number ends in null rather than an exception.
        return Optional.ofNullable(appObject)
            .map(obj -> obj.findProperty("bundleType"))
            .map(JsonProperty::getValue)
            .filter(value -> value instanceof JsonStringLiteral)
            .map(value -> (JsonStringLiteral) value)
            .map(JsonStringLiteral::getValue)
            .orElse(null);
    }

    @Nullable
    private static JsonObject getAppObject(@NotNull JsonFile jsonFile) {
        // Null unless the root is an object whose "app" property holds an object; an array root,
        // for example, counts as absent.
        JsonValue jsonValue = jsonFile.getTopLevelValue();
        if (!(jsonValue instanceof JsonObject)) {
            return null;
        }
        JsonObject appJsonObject = (JsonObject) jsonValue;
        JsonProperty appProperty = appJsonObject.findProperty("app");
        if (appProperty == null) {
            return null;
        }
        final JsonValue appValue = appProperty.getValue();
        if (!(appValue instanceof JsonObject)) {
            return null;
        }
        return (JsonObject) appValue;
    }
}

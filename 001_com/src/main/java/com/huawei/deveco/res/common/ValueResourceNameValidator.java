package com.huawei.deveco.res.common;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.lang.model.SourceVersion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Validates the name of the resource
 *
 */
public final class ValueResourceNameValidator {
    private ValueResourceNameValidator() {
    }

    /**
     * Validate the name of the resource
     * @param fullResName the resource name; dots are treated as underscores
     * @return error text or null
     */
    @Nullable
    public static String getErrorText(@NotNull String fullResName) {
        // Dots become underscores, so "app.title" is checked as "app_title".
        String resName = fullResName.replace('.', '_');
        // The per-character checks run only when the whole name is not an identifier. The first
        // failing character is reported.
        if (!SourceVersion.isIdentifier(resName)) {
            if (resName.isEmpty()) {
                return "The resource name shouldn't be empty";
            }

            // Java identifier starts also include '_' and '$', so "_title" passes this check.
            if (!Character.isJavaIdentifierStart(resName.charAt(0))) {
                return "The resource name must start with a letter";
            }

            int n = resName.length();
            for(int i = 1; i < n; ++i) {
                char c = resName.charAt(i);
                if (!Character.isJavaIdentifierPart(c)) {
                    return String.format(Locale.ENGLISH, "'%1$c' is not a valid resource name character", c);
                }
            }
        }

        // Runs even for valid identifiers, so "class" or "null" are rejected.
        if (SourceVersion.isKeyword(resName)) {
            return String.format(Locale.ENGLISH, "%1$s is not a valid resource name (reserved Java keyword)", resName);
        }

        return null;
    }

    /**
     * Returns an error message if the given resource name for an {@code OpenHarmony} resource file is
     * invalid; null is returned if the name passes.
     *
     * @param fullResName the resource name; dots are treated as underscores
     * @return error text or null
     */
    @Nullable
    public static String getErrorTextInOpenHarmony(@NotNull String fullResName) {
        String resName = fullResName.replace('.', '_');
        // Only ASCII letters, digits and underscores, with at least one character. A leading digit
        // is allowed, so "1_title" passes.
        String pattern = "^[0-9a-zA-Z_]+$";
        Pattern r = Pattern.compile(pattern);

        Matcher m = r.matcher(resName);
        if (!m.matches()) {
            return String.format(Locale.ENGLISH, "%1$s is not a valid resource name that violates the pattern: '^[0-9a-zA-Z_]+$' ", resName);
        }
        return null;
    }
}

package com.huawei.deveco.res.common;

import java.util.Locale;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Validates the name of a file resource: the file's name without its extension is the resource's name, so it follows
 * the rule of resource names (letters, digits and underscores).
 */
public final class FileResourceNameValidator {
    private static final Pattern NAME_PATTERN = Pattern.compile("^[0-9a-zA-Z_]+$");

    private FileResourceNameValidator() {
    }

    /**
     * Validates a file name given without its extension.
     *
     * @param fileNameWithoutExt the file name without extension
     * @return error text or null
     */
    @Nullable
    public static String getErrorTextForNameWithoutExtension(@NotNull String fileNameWithoutExt) {
        if (fileNameWithoutExt.isEmpty()) {
            return "The file name shouldn't be empty";
        }
        if (!NAME_PATTERN.matcher(fileNameWithoutExt).matches()) {
            return String.format(Locale.ENGLISH,
                "%1$s is not a valid file resource name that violates the pattern: '^[0-9a-zA-Z_]+$'", fileNameWithoutExt);
        }
        return null;
    }
}

package com.huawei.tools.idea.hvdmanager.utils;

import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * verify device name validation.
 */
public class HvdNameVerifier {
    /**
     * Letters, digits, space, parentheses and a few punctuation characters. These are placed
     * inside a character class by isValid and stripBadCharacters.
     */
    private static final String ALLOWED_CHARS = "0-9a-zA-Z-_. " + "(" + ")";
    /**
     * Stricter set: letters, digits and underscore only, so spaces, dots and parentheses are
     * rejected.
     */
    private static final String DEVECO_NAME_ALLOWED = "0-9a-zA-Z_";

    /**
     * The maximum length of the device name is 60 characters.
     */
    private static final int ALLOWED_NAME_MAX_LENGTH = 60;

    /**
     * Check the name for validity.
     *
     * @param candidateName the name to check
     * @return true if the name is valid
     */
    public static boolean isValid(@NotNull String candidateName) {
        if (StringUtil.isEmpty(candidateName)) {
            return false;
        }

        return candidateName.matches("^[" + ALLOWED_CHARS + "]+$");
    }

    /**
     * Check the name for validity against the DevEco naming rule.
     *
     * @param candidateName the name to check
     * @return true if the name is valid
     */
    public static boolean isValidForDevEcoNamed(@NotNull String candidateName) {
        if (StringUtil.isEmpty(candidateName)) {
            return false;
        }

        return candidateName.matches("^[" + DEVECO_NAME_ALLOWED + "]+$");
    }

    /**
     * inspect the string whether the length of string is exceeding the Allow range.
     */
    public static boolean isAllowDeviceNameLength(String candidateName) {
        // Emptiness is not judged here, so an empty or null name passes the length check and must
        // be rejected by isValid. Exactly 60 characters is allowed.
        if (StringUtil.isEmpty(candidateName)) {
            return true;
        }
        return candidateName.length() <= ALLOWED_NAME_MAX_LENGTH;
    }

    /**
     * replace unregularCharacters  with spaces.
     */
    @NotNull
    public static String stripBadCharacters(String candidateName) {
        if (StringUtil.isEmpty(candidateName)) {
            return "";
        }
        // Each disallowed character becomes one space, so the length is kept: "my/dev" becomes "my
        // dev".
        return candidateName.replaceAll("[^" + ALLOWED_CHARS + "]", " ");
    }
}

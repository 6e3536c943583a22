package com.huawei.deveco.common.security.util;

/**
 * The strength rule for key store and key passwords: at least 8 characters, no white space, and
 * at least two of lower case letters, upper case letters, digits and special characters.
 */
public final class PasswordValidator {
    private static final int MIN_LENGTH = 8;

    private static final int MIN_KINDS = 2;

    private PasswordValidator() {
    }

    /**
     * Checks a password against the strength rule.
     *
     * @param password password
     * @throws SecurityException when the password breaks the rule
     */
    public static void checkPasswordStrength(char[] password) {
        if (password == null || password.length < MIN_LENGTH) {
            throw new SecurityException("Password must have at least " + MIN_LENGTH + " characters");
        }
        boolean hasLower = false;
        boolean hasUpper = false;
        boolean hasDigit = false;
        boolean hasSpecial = false;
        for (char ch : password) {
            if (Character.isWhitespace(ch)) {
                throw new SecurityException("Password must not contain white space");
            } else if (ch >= 'a' && ch <= 'z') {
                hasLower = true;
            } else if (ch >= 'A' && ch <= 'Z') {
                hasUpper = true;
            } else if (ch >= '0' && ch <= '9') {
                hasDigit = true;
            } else {
                hasSpecial = true;
            }
        }
        int kinds = (hasLower ? 1 : 0) + (hasUpper ? 1 : 0) + (hasDigit ? 1 : 0) + (hasSpecial ? 1 : 0);
        if (kinds < MIN_KINDS) {
            throw new SecurityException("Password must mix at least " + MIN_KINDS + " kinds of characters");
        }
    }

    /**
     * Checks a password against the strength rule.
     *
     * @param password password
     * @throws SecurityException when the password breaks the rule
     */
    public static void checkPasswordStrength(String password) {
        checkPasswordStrength(password == null ? null : password.toCharArray());
    }
}

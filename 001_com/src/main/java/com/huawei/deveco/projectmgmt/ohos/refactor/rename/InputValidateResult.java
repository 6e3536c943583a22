package com.huawei.deveco.projectmgmt.ohos.refactor.rename;

import org.jetbrains.annotations.Nullable;

/**
 * Outcome of checking a name typed in an input dialog: accepted, unchanged, or refused with a
 * message.
 */
public final class InputValidateResult {
    private static final InputValidateResult OK = new InputValidateResult(true, null);
    private static final InputValidateResult NO_CHANGE = new InputValidateResult(false, null);

    private final boolean isOK;
    private final String message;

    private InputValidateResult(boolean isOK, @Nullable String message) {
        this.isOK = isOK;
        this.message = message;
    }

    public static InputValidateResult ok() {
        return OK;
    }

    /**
     * The input equals what is there already: not an error, but nothing to apply either.
     */
    public static InputValidateResult noChange() {
        return NO_CHANGE;
    }

    public static InputValidateResult error(String message) {
        return new InputValidateResult(false, message);
    }

    public boolean isOK() {
        return isOK;
    }

    public boolean hasError() {
        return message != null;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}

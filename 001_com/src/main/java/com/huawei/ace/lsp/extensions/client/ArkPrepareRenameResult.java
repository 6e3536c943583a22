/*
 * Holds the server's answer to a prepare-rename request, which AceRequestManager.onPrepareRename
 * returns: whether the symbol can be renamed, along with an optional range, placeholder text and
 * message, each of which may be null.
 */
package com.huawei.ace.lsp.extensions.client;

import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.util.Preconditions;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public class ArkPrepareRenameResult {
    private boolean canRename;
    @Nullable
    private Range range;
    @Nullable
    private String placeHolder;
    @Nullable
    private String message;

    /**
     * Only canRename always holds a value; range, placeholder and message are stored exactly as
     * given, nulls included.
     */
    public ArkPrepareRenameResult(boolean canRename, @Nullable Range range, @Nullable String placeHolder,
        @Nullable String message) {
        this.canRename = Preconditions.checkNotNull(canRename, "canRename");
        this.range = range;
        this.placeHolder = placeHolder;
        this.message = message;
    }

    public boolean canRename() {
        return canRename;
    }

    public void setCanRename(boolean canRename) {
        this.canRename = Preconditions.checkNotNull(canRename, "canRename");
    }

    @Nullable
    public Range getRange() {
        return range;
    }

    public void setRange(@Nullable Range range) {
        this.range = range;
    }

    @Nullable
    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(@Nullable String placeHolder) {
        this.placeHolder = placeHolder;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public void setMessage(@Nullable String message) {
        this.message = message;
    }
}

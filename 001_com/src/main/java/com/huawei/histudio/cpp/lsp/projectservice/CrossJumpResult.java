/*
 * Carries the outcome of a cross-language jump lookup: a list of target locations and a status
 * code, NORMAL or SERVER_NOT_START.
 */
package com.huawei.histudio.cpp.lsp.projectservice;

import java.util.List;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.jsonrpc.validation.NonNull;
import org.eclipse.lsp4j.util.Preconditions;
import org.eclipse.xtext.xbase.lib.Pure;

/**
 * @className: CrossJumpResult
 **/
public class CrossJumpResult {


    private List<Location> locations;
    @NonNull
    private CrossJumpCode crossJumpCode;

    public CrossJumpResult(List<Location> locations, @NonNull CrossJumpCode crossJumpCode) {
        this.locations = locations;
        // The code fails the null check at construction, while locations are stored as given and
        // may be null or empty.
        this.crossJumpCode = Preconditions.checkNotNull(crossJumpCode, "crossJumpCode");
    }

    public enum CrossJumpCode {
        /**
         * success path
         */
        NORMAL,

        /**
         * end state of fail
         */
        SERVER_NOT_START
    }

    @Override
    public String toString() {
        // Returns a fixed name that includes neither the locations nor the code.
        return "CrossJumpResult";
    }

    @Pure
    public List<Location> getLocations() {
        return locations;
    }

    @Pure
    @NonNull
    public CrossJumpCode getCrossJumpCode() {
        return crossJumpCode;
    }
}

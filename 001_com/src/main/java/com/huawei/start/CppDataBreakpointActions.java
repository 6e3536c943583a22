package com.huawei.start;

import com.huawei.bitfun.intellij.action.databp.SetNoTypeDataBreakpointAction;
import com.huawei.bitfun.intellij.action.databp.SetReadDataBreakpointAction;
import com.huawei.bitfun.intellij.action.databp.SetReadWriteDataBreakpointAction;
import com.huawei.bitfun.intellij.action.databp.SetWriteDataBreakpointAction;

/**
 * The variables popup's data breakpoint actions of C/C++ sessions (registered): stop when the variable's memory is
 * read, written, either, or accessed as the adapter chooses.
 */
public final class CppDataBreakpointActions {
    private static final String LANGUAGE_ID = "cpp";

    private CppDataBreakpointActions() {
    }

    /** Stops on a read of the variable. */
    public static class Read extends SetReadDataBreakpointAction {
        @Override
        protected String getLanguageId() {
            return LANGUAGE_ID;
        }
    }

    /** Stops on a write of the variable. */
    public static class Write extends SetWriteDataBreakpointAction {
        @Override
        protected String getLanguageId() {
            return LANGUAGE_ID;
        }
    }

    /** Stops on a read or a write of the variable. */
    public static class ReadWrite extends SetReadWriteDataBreakpointAction {
        @Override
        protected String getLanguageId() {
            return LANGUAGE_ID;
        }
    }

    /** Stops on an access of the variable of the adapter's kind. */
    public static class Any extends SetNoTypeDataBreakpointAction {
        @Override
        protected String getLanguageId() {
            return LANGUAGE_ID;
        }
    }
}

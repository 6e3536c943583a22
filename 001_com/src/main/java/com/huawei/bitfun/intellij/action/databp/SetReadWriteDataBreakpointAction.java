/*
 * Requests a data breakpoint triggered on reads and writes, leaving the language to subclasses.
 */
package com.huawei.bitfun.intellij.action.databp;

import org.eclipse.lsp4j.debug.DataBreakpointAccessType;

public abstract class SetReadWriteDataBreakpointAction extends SetDataBreakpointActionBase {
    @Override
    protected DataBreakpointAccessType getAccessType() {
        return DataBreakpointAccessType.READ_WRITE;
    }
}

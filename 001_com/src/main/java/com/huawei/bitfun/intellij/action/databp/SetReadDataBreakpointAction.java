/*
 * Requests a data breakpoint triggered on reads, leaving the language to concrete subclasses.
 */
package com.huawei.bitfun.intellij.action.databp;

import org.eclipse.lsp4j.debug.DataBreakpointAccessType;

public abstract class SetReadDataBreakpointAction extends SetDataBreakpointActionBase {
    @Override
    protected DataBreakpointAccessType getAccessType() {
        return DataBreakpointAccessType.READ;
    }
}
